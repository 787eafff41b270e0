/*
 * Renders one whiteboard page: a background bitmap (an image, or the first page of a PDF) scaled
 * to fit and centred, or an X5WebView for web courseware. The shapes in mPaints are drawn on top,
 * together with the stroke in progress, pending text and a laser dot. Touches become TL_PadAction
 * shapes in 0–1 coordinates that are handed to the WhiteBoard sync object; shapes come back
 * through updatePaintData. setShareDoc drives page changes by clearing a stale background,
 * switching the web view, notifying page listeners and prompting the sync object. Eraser taps
 * gather shape ids in mChosen until getChooseEvent drains them.
 */
package com.gardavex.whiteboardsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.gardavex.whiteboardsdk.listener.OnFileStatusListener;
import com.gardavex.whiteboardsdk.listener.OnIWBCallBack;
import com.gardavex.whiteboardsdk.listener.OnPageStatusListener;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.room.CallJSInterface;
import com.gardavex.whiteboardsdk.room.JSWhitePadInterface;
import com.gardavex.whiteboardsdk.utils.CHDocumentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 白板视图:画出课件页(图片、PDF 或 H5 网页)和该页的画笔,把本端的绘制交给 WhiteBoard 同步。
 * 坐标按视图宽高归一化 (0~1)。
 */
public abstract class BaseWhiteboard extends FrameLayout implements OnIWBCallBack {
    /**
     * scaleView moves in 0.5 steps between these bounds, giving five zoom levels: 1.0, 1.5, 2.0,
     * 2.5 and 3.0.
     */
    private static final float MIN_SCALE = 1.0f, MAX_SCALE = 3.0f;

    protected WhiteBoardView mBoardView;
    protected WhiteBoard mSync;
    /**
     * Whiteboard id stamped on new shapes whenever mVirtualWbId is empty.
     */
    protected String mSourceInstanceId = "default";
    protected String mVirtualWbId;
    protected ShareDoc mDoc;
    private ToolsType mToolsType = ToolsType.defaule;
    private int mToolsColor = Color.RED;
    private int mToolsSize = 5;
    private Bitmap mBackground;
    /**
     * This class's own copy of the current page's shapes; it is replaced only by updatePaintData,
     * and only entries whose eventType is shapeSaveEvent are drawn or hit-tested.
     */
    private ArrayList<TL_PadAction> mPaints = new ArrayList<>();
    /**
     * Shape of the gesture in progress; null between gestures and after a cancel.
     */
    private TL_PadAction mDrawing;
    /**
     * Normalised tap point for pending text, set on ACTION_UP in font mode and consumed by
     * setCompleteText.
     */
    private float[] mTextPos;
    private String mInputText;
    /**
     * Final, so it is emptied in place rather than reassigned; it holds each selected shape id
     * once.
     */
    private final JSONArray mChosen = new JSONArray();
    private LaserPenBean mLaser;
    private float mScale = MIN_SCALE;
    /**
     * One Paint shared by every draw call, so each call sets the colour, style and size it needs
     * before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFileStatusListener mFileStatusListener;
    private OnPageStatusListener mPageStatusListener;
    private OnTextEventListener mTextEventListener;
    private X5WebView mWebView;
    private CallJSInterface mCallJS;
    private JSWhitePadInterface mJSPad;

    public BaseWhiteboard(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the background and shapes would never
        // be painted.
        setWillNotDraw(false);
    }

    public void setWhiteBoardView(WhiteBoardView view) {
        mBoardView = view;
        updateTheme();
    }

    public void setSyncInterface(WhiteBoard sync) {
        mSync = sync;
    }

    public void setSourceInstanceId(String id) {
        mSourceInstanceId = id;
    }

    public void setVirtualWbId(String id) {
        mVirtualWbId = id;
    }

    public void setToolsType(ToolsType type) {
        mToolsType = type;
    }

    public void setToolsColor(int color) {
        mToolsColor = color;
    }

    public void setToolsSize(int size) {
        mToolsSize = size;
    }

    public void setFileStatusListener(OnFileStatusListener listener) {
        mFileStatusListener = listener;
        // The web pad may already exist, so the new listener is forwarded to it as well.
        if (mJSPad != null) {
            mJSPad.setOnFileStatusListener(listener);
        }
    }

    public void setonPageStatusListener(OnPageStatusListener listener) {
        mPageStatusListener = listener;
        // Pushes the current page state to the new listener straight away.
        notifyPage();
    }

    public void setOnTextEventListener(OnTextEventListener listener) {
        mTextEventListener = listener;
    }

    //按白板比例放进容器
    public void calculateWhiteboardSize() {
        if (mBoardView == null) {
            return;
        }
        // Explicit positive layout-param sizes win; wrap, match or missing params fall back to the
        // measured size.
        int w = mBoardView.getLayoutParams() != null && mBoardView.getLayoutParams().width > 0 ? mBoardView.getLayoutParams().width : mBoardView.getWidth();
        int h = mBoardView.getLayoutParams() != null && mBoardView.getLayoutParams().height > 0 ? mBoardView.getLayoutParams().height : mBoardView.getHeight();
        // Nothing measurable yet, so fill the parent rather than compute a zero or negative size.
        if (w <= 0 || h <= 0) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }
        double ratio = mBoardView.getCanvasRatio();
        // Fits by width first, then by height if the result is too tall. For a 1920x1200 container
        // at ratio 16/9 the height is 1080, which fits; for 1920x1000 the height 1080 is too tall,
        // so it becomes 1000 and the width 1777.
        int width = w, height = (int) (w / ratio);
        if (height > h) {
            height = h;
            width = (int) (h * ratio);
        }
        LayoutParams lp = new LayoutParams(width, height);
        // Centred so the spare space is split evenly on both sides.
        lp.gravity = android.view.Gravity.CENTER;
        setLayoutParams(lp);
    }

    public void resetWhiteboardSize() {
        calculateWhiteboardSize();
        mScale = MIN_SCALE;
        setScaleX(mScale);
        setScaleY(mScale);
        notifyPage();
    }

    public void scaleView(boolean isBig) {
        // Each call steps by 0.5 and is clamped; at 3.0 zooming in stays at 3.0, and at 1.0
        // zooming out stays at 1.0.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale + (isBig ? 0.5f : -0.5f)));
        setScaleX(mScale);
        setScaleY(mScale);
        if (mPageStatusListener != null) {
            mPageStatusListener.onScale(mScale);
        }
    }

    public void updateTheme() {
        if (mBoardView != null) {
            setBackgroundColor(mBoardView.getWhiteBoardColor());
        }
        invalidate();
    }

    // ---------------------------------------------------------------- 课件

    public void setShareDoc(ShareDoc doc) {
        // doc must be non-null. The background is cleared only when the file or page differs, so
        // re-sending the same page keeps the current bitmap until refreshImage supplies another.
        boolean changed = mDoc == null || !mDoc.getFileid().equals(doc.getFileid()) || mDoc.getCurrentPage() != doc.getCurrentPage();
        mDoc = doc;
        if (changed) {
            mBackground = null;
        }
        if (CHDocumentUtil.isWebView(doc)) {
            showWebDoc(doc);
        } else if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        notifyPage();
        if (mSync != null) {
            mSync.updatePaintData();
            mSync.refreshDrawViewStatu();
        }
        invalidate();
    }

    private void showWebDoc(ShareDoc doc) {
        // The web view and both JS bridges are created on the first web document and reused
        // afterwards.
        if (mWebView == null) {
            mWebView = new X5WebView(getContext());
            mCallJS = new CallJSInterface();
            mJSPad = new JSWhitePadInterface();
            mJSPad.setWBCallBack(this);
            mJSPad.setWhiteBoardView(mBoardView);
            mJSPad.setOnFileStatusListener(mFileStatusListener);
            mWebView.addJavascriptInterface(mJSPad, "JSWhitePadInterface");
            // Index 0 places the web view before any existing children.
            addView(mWebView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mCallJS.init(mWebView);
        }
        mJSPad.setShareDoc(doc);
        mWebView.setVisibility(View.VISIBLE);
        String url;
        // A document's own baseurl wins. Otherwise the URL is getProtocol() + host + "/" +
        // swfpath, where host is the first doc address, or the room server if that list is null or
        // empty.
        if (!TextUtils.isEmpty(doc.getBaseurl())) {
            url = doc.getBaseurl();
        } else {
            ArrayList<String> address = GardaVexRoomManage.getInstance().getDocAddress();
            String host = address != null && address.size() > 0 ? address.get(0) : GardaVexRoomManage.getInstance().getServer();
            url = GardaVexRoomManage.getInstance().getProtocol() + host + "/" + doc.getSwfpath();
        }
        mWebView.loadUrl(url);
    }

    /**
     * The bitmap is only stored here; onDraw scales it to fit on the next frame.
     */
    public void refreshImage(Bitmap bitmap, ShareDoc doc) {
        mBackground = bitmap;
        invalidate();
    }

    //PDF 课件:每页一个文件,画第一页
    public void setPdfPath(File file, String key, ShareDoc doc) {
        // Try-with-resources closes the page, the renderer and the descriptor in reverse order,
        // even when rendering throws.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(0)) {
            // Rendered at twice the page size; a 595x842 page gives a 1190x1684 bitmap. The bitmap
            // is filled white first because PdfRenderer leaves unpainted areas transparent.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            refreshImage(bitmap, doc);
        } catch (Exception e) {
            e.printStackTrace();
            if (mFileStatusListener != null) {
                mFileStatusListener.onLoadFileFailed(key);
            }
        }
    }

    public void reloadCurrDocument() {
        // Only web courseware has a page to reload through JS.
        if (mCallJS != null && mDoc != null && CHDocumentUtil.isWebView(mDoc)) {
            mCallJS.reloadDocOfJS();
        }
    }

    /**
     * addr and id are not passed on; the JS side is only asked to change its URL and port.
     */
    public void onDocAddr(String addr, String id) {
        if (mCallJS != null) {
            mCallJS.changeWBUrlAndPort();
        }
    }

    //H5 课件的信令转给网页
    public void repeaterH5(JSONObject info, String msgName) {
        if (mCallJS != null) {
            mCallJS.pubMsgOfJS(info.toString(), msgName);
        }
    }

    //翻页:H5 课件交给网页,其他课件发翻页信令
    public void leftOrRightPage(boolean next) {
        if (mDoc == null) {
            return;
        }
        // Web courseware turns its own pages, so mDoc's page number is not changed here.
        if (CHDocumentUtil.isWebView(mDoc) && mCallJS != null) {
            mCallJS.interactiveJSPaging(next, mDoc);
            return;
        }
        int page = mDoc.getCurrentPage() + (next ? 1 : -1);
        // Pages are 1-based. On page 1 of 5, going back gives 0 and on page 5 going forward gives
        // 6; both are ignored.
        if (page < 1 || page > mDoc.getPagenum() || mSync == null) {
            return;
        }
        // mDoc is changed in place, so every holder of this ShareDoc sees the new page before it
        // is reopened.
        mDoc.setCurrentPage(page);
        mSync.openCustomDocument(mDoc, true);
    }

    private void notifyPage() {
        // Skipped until both a listener and a document exist.
        if (mPageStatusListener == null || mDoc == null) {
            return;
        }
        mPageStatusListener.onPageNumber(mDoc.getCurrentPage(), mDoc.getPagenum());
        mPageStatusListener.onLeftEnabled(mDoc.getCurrentPage() > 1);
        mPageStatusListener.onRightEnabled(mDoc.getCurrentPage() < mDoc.getPagenum());
        mPageStatusListener.onScale(mScale);
        // Zoom controls are offered only for non-web courseware.
        mPageStatusListener.onVisibilityZoom(!CHDocumentUtil.isWebView(mDoc));
    }

    @Override
    public void onPageFinished() {
        // Marks the page as finished before asking for the URL and port change.
        if (mCallJS != null) {
            mCallJS.setPageFinished(true);
            mCallJS.changeWBUrlAndPort();
        }
    }

    @Override
    public void documentPreloadingEnd() {
    }

    //网页报告课件的当前页
    @Override
    public void onDocumentInfo(String data) {
        if (mDoc == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject(data);
            // Missing keys keep their current values; {"currpage":3} changes only the page number.
            mDoc.setCurrentPage(info.optInt("currpage", mDoc.getCurrentPage()));
            mDoc.setPagenum(info.optInt("pagenum", mDoc.getPagenum()));
            notifyPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- 画笔

    public void updatePaintData(ArrayList<TL_PadAction> paints) {
        // Copied so that later edits to the caller's list don't change what is drawn; null means
        // no shapes.
        mPaints = paints == null ? new ArrayList<TL_PadAction>() : new ArrayList<>(paints);
        invalidate();
    }

    public void clearLocalPaint() {
        // Clears only this view's copy; nothing is sent.
        mPaints.clear();
        invalidate();
    }

    public void onChangeActionPen(LaserPenBean bean) {
        mLaser = bean;
        invalidate();
    }

    //橡皮选中的图形 id,取出后清空
    public Object getChooseEvent() {
        // Returns null rather than an empty array when nothing is selected.
        if (mChosen.length() == 0) {
            return null;
        }
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < mChosen.length(); i++) {
            chosen.put(mChosen.opt(i));
        }
        // Emptied in place because the field is final; each id is handed out once.
        while (mChosen.length() > 0) {
            mChosen.remove(0);
        }
        return chosen;
    }

    public void setInputText(String text) {
        mInputText = text;
        invalidate();
    }

    //文字输入完成:在点下的位置加一个文字图形
    public void setCompleteText(String text) {
        mInputText = null;
        // Cancelled input or no tap point: the pending position is dropped and a redraw removes
        // the preview.
        if (mTextPos == null || TextUtils.isEmpty(text)) {
            mTextPos = null;
            invalidate();
            return;
        }
        TL_PadAction a = newAction(ToolsType.font);
        a.text = text;
        // A single point: drawAction draws text with points[0] as its baseline start.
        a.points.add(mTextPos);
        mTextPos = null;
        send(a);
    }

    private TL_PadAction newAction(ToolsType type) {
        TL_PadAction a = new TL_PadAction();
        // "shape" followed by the 32 hex characters of a random UUID without its dashes.
        a.shapeId = "shape" + UUID.randomUUID().toString().replace("-", "");
        // Needs mDoc set. Both callers get here only after a touch that onTouchEvent accepted, and
        // it rejects touches when mDoc is null.
        a.id = a.shapeId + "###_SharpsChange_" + mDoc.getFileid() + "_" + mDoc.getCurrentPage();
        a.eventType = "shapeSaveEvent";
        a.fromID = GardaVexRoomManage.getInstance().getMySelfId();
        a.whiteboardID = TextUtils.isEmpty(mVirtualWbId) ? mSourceInstanceId : mVirtualWbId;
        a.nickname = GardaVexRoomManage.getInstance().getNickname();
        // Reads the kit's sequence counter plus one; the counter itself is not incremented here.
        a.seq = GardaVexWhiteBoardKit.mSeq + 1;
        a.fileId = mDoc.getFileid();
        a.page = String.valueOf(mDoc.getCurrentPage());
        a.toolsType = type;
        a.color = mToolsColor;
        a.size = mToolsSize;
        return a;
    }

    private void send(TL_PadAction a) {
        if (mSync != null) {
            // The shape is not added to mPaints here, so once mDrawing is cleared it is drawn
            // again only after updatePaintData includes it.
            mSync.SendActions(1, a);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unhandled when drawing is off, there is no document, no
        // tool is selected, or the view has no size (which would divide by zero below).
        if (mBoardView == null || !mBoardView.isCandraw() || mDoc == null || mToolsType == ToolsType.defaule
                || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Normalised to 0–1; a touch at (480, 270) on a 960x540 view gives (0.5, 0.5).
        float[] p = {event.getX() / getWidth(), event.getY() / getHeight()};
        switch (mToolsType) {
            case font:
                // Only the lift sets the position, so text goes where the finger leaves the
                // screen.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTextPos = p;
                    if (mTextEventListener != null) {
                        mTextEventListener.onInputText();
                    }
                }
                return true;
            case eraser:
                // Runs for every event type, including moves, so dragging across shapes selects
                // each one once.
                TL_PadAction hit = hitTest(p);
                if (hit != null && !contains(hit.shapeId)) {
                    mChosen.put(hit.shapeId);
                    if (mSync != null) {
                        mSync.drawSelectBrush(true);
                    }
                    invalidate();
                }
                return true;
            default:
                break;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrawing = newAction(mToolsType);
                mDrawing.points.add(p);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing == null) break;
                // Freehand pens keep every point; other shapes keep only the start and the latest
                // end, held in points[1].
                if (isFreehand(mToolsType) || mDrawing.points.size() < 2) {
                    mDrawing.points.add(p);
                } else {
                    mDrawing.points.set(1, p);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing != null) {
                    // A tap with no move becomes a zero-length two-point shape, so shape drawing
                    // always has an end point.
                    if (mDrawing.points.size() == 1) {
                        mDrawing.points.add(p);
                    }
                    TL_PadAction done = mDrawing;
                    mDrawing = null;
                    send(done);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without being sent.
                mDrawing = null;
                break;
        }
        invalidate();
        return true;
    }

    private boolean contains(String shapeId) {
        for (int i = 0; i < mChosen.length(); i++) {
            if (shapeId.equals(mChosen.optString(i))) return true;
        }
        return false;
    }

    //点到的图形(离任一点 3% 以内)
    private TL_PadAction hitTest(float[] p) {
        // Searches newest first, so the shape drawn last wins where shapes overlap. Only stored
        // points are tested, so the middle of a long line or a rectangle edge does not register a
        // hit.
        for (int i = mPaints.size() - 1; i >= 0; i--) {
            TL_PadAction a = mPaints.get(i);
            if (!"shapeSaveEvent".equals(a.eventType)) continue;
            for (float[] q : a.points) {
                if (Math.abs(q[0] - p[0]) < 0.03f && Math.abs(q[1] - p[1]) < 0.03f) {
                    return a;
                }
            }
        }
        return null;
    }

    private static boolean isFreehand(ToolsType type) {
        return type == ToolsType.nitePen || type == ToolsType.markerPen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Scaled to fit with its aspect ratio kept, then centred. A 1190x1684 bitmap in a 960x540
        // view gets s = 540/1684 ≈ 0.321, so it is drawn at about 382x540, centred horizontally.
        if (mBackground != null && !mBackground.isRecycled()) {
            float s = Math.min((float) w / mBackground.getWidth(), (float) h / mBackground.getHeight());
            float bw = mBackground.getWidth() * s, bh = mBackground.getHeight() * s;
            canvas.drawBitmap(mBackground, null, new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2), null);
        }
        for (TL_PadAction a : mPaints) {
            if ("shapeSaveEvent".equals(a.eventType)) {
                // Shapes selected by the eraser are drawn grey until getChooseEvent clears the
                // selection.
                drawAction(canvas, a, w, h, contains(a.shapeId));
            }
        }
        if (mDrawing != null) {
            drawAction(canvas, mDrawing, w, h, false);
        }
        if (mTextPos != null && !TextUtils.isEmpty(mInputText)) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mToolsColor);
            // Four times the tool size, the same factor drawAction uses for font shapes, so the
            // preview matches the sent text.
            mPaint.setTextSize(mToolsSize * 4);
            canvas.drawText(mInputText, mTextPos[0] * w, mTextPos[1] * h, mPaint);
        }
        if (mLaser != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.RED);
            // The laser point uses normalised coordinates like the shapes; the dot radius is a
            // fixed 10 px.
            canvas.drawCircle((float) mLaser.left * w, (float) mLaser.top * h, 10, mPaint);
        }
    }

    private void drawAction(Canvas canvas, TL_PadAction a, int w, int h, boolean chosen) {
        if (a.points.isEmpty()) return;
        mPaint.setColor(chosen ? Color.GRAY : a.color);
        // The marker is three times wider and half transparent. setAlpha must come after setColor,
        // because setColor replaces the alpha.
        mPaint.setStrokeWidth(a.toolsType == ToolsType.markerPen ? a.size * 3 : a.size);
        mPaint.setAlpha(a.toolsType == ToolsType.markerPen ? 128 : 255);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        float[] p0 = a.points.get(0);
        // Non-freehand shapes use only the first and last points, as line ends or as opposite
        // corners of a rectangle or oval.
        float[] p1 = a.points.get(a.points.size() - 1);
        float x0 = p0[0] * w, y0 = p0[1] * h, x1 = p1[0] * w, y1 = p1[1] * h;
        boolean solid = a.toolsType == ToolsType.rectangle_solid || a.toolsType == ToolsType.circle_solid;
        mPaint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
        switch (a.toolsType) {
            case font:
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(a.size * 4);
                canvas.drawText(a.text == null ? "" : a.text, x0, y0, mPaint);
                break;
            case line:
            case arrowLine:
                canvas.drawLine(x0, y0, x1, y1, mPaint);
                if (a.toolsType == ToolsType.arrowLine) {
                    // Two strokes at ±30° back from the tip, each size*4+10 long; size 5 gives 30
                    // px.
                    double angle = Math.atan2(y1 - y0, x1 - x0);
                    float len = a.size * 4 + 10;
                    canvas.drawLine(x1, y1, (float) (x1 - len * Math.cos(angle - Math.PI / 6)), (float) (y1 - len * Math.sin(angle - Math.PI / 6)), mPaint);
                    canvas.drawLine(x1, y1, (float) (x1 - len * Math.cos(angle + Math.PI / 6)), (float) (y1 - len * Math.sin(angle + Math.PI / 6)), mPaint);
                }
                break;
            case rectangle_hollow:
            case rectangle_solid:
                canvas.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), mPaint);
                break;
            case circle_hollow:
            case circle_solid:
                canvas.drawOval(new RectF(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1)), mPaint);
                break;
            default:
                // Freehand and any other type draw a polyline through all points, with the style
                // forced to stroke.
                Path path = new Path();
                path.moveTo(x0, y0);
                for (float[] p : a.points) {
                    path.lineTo(p[0] * w, p[1] * h);
                }
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, mPaint);
                break;
        }
    }
}
