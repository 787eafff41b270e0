/*
 * Queues report beans in a database per key and uploads them in batches per report type. All
 * bookkeeping runs as messages on one Handler looper. The constructor posts INIT, which fetches a
 * Strategy off-thread if any rows are already stored; STRATEGY_DONE installs it, builds the
 * ReportPoster, resolves each type's sub-strategy and starts uploads. SAVE stores a bean and
 * nudges the upload path, and upload sends a batch once it is full or its oldest row is old
 * enough, doing the POST on the Executor. UPLOAD_DONE deletes the sent rows and continues, while
 * getStrategy lets other threads block on LOCK until a fetch ends.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ju.lib.utils.log.LogUtil;

import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;

class ReportExecutor {
    private static final String TAG = ReportExecutor.class.getSimpleName();
    /**
     * Guards mStrategy and mStrategyStatus for callers of getStrategy and updateStrategy. The
     * looper signals it with notifyAll whenever a fetch resolves.
     */
    private static final Object LOCK = new Object();

    private static final int INIT = 0;
    private static final int SAVE = 1;
    private static final int REQUEST_STRATEGY = 2;
    private static final int STRATEGY_DONE = 3;
    private static final int UPLOAD = 4;
    private static final int UPLOAD_DONE = 5;

    /**
     * Batch size used when the strategy's file size is zero or negative.
     */
    private static final int DEFAULT_MAX_COUNT = 10;
    /**
     * Upper bound on how long a batch that is not yet full waits before it is checked again: 1000
     * * 60 * 30 ms = 1,800,000 ms, which is thirty minutes.
     */
    private static final long MAX_DELAY = 1000 * 60 * 30;

    private static final String D_A_K = "AES_KEY_16_CHARS";
    private static final String D_A_V = "0000000000000005";

    private final String mStrategyUrl;

    /**
     * Runs on the looper given to the constructor. TypeInfo fields and mPoster are assigned only
     * from this callback and the methods it calls.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT: {
                    // Only one fetch is started even if several types have stored rows, because
                    // the break leaves the loop after the first non-empty type.
                    for (TypeInfo type : mTypes) {
                        long count = ReportDatabase.getInstance(mContext).getCount(mKey, type.mType);
                        if (count > 0) {
                            LogUtil.d(TAG, "type = " + type + ", count = " + count);
                            requestStrategy();
                            break;
                        }
                    }
                }
                break;

                case SAVE: {
                    ReportBean bean = (ReportBean) msg.obj;
                    // Before a strategy arrives every bean passes. After that, only event codes
                    // listed in the strategy's tags are stored.
                    if (mStrategy == null || mStrategy.getTags().contains(bean.getEventCode())) {
                        TypeInfo type = getTypeInfo(bean.getType());
                        // A bean is still stored when its type has no TypeInfo (for example 3,
                        // which mTypes lacks) or when its sub-strategy is not yet known. Only a
                        // known but disabled sub-strategy drops the bean.
                        if (type == null || type.mStrategy == null || type.mStrategy.isStatus()) {
                            long result = ReportDatabase.getInstance(mContext).insert(bean);
                            LogUtil.d(TAG, "save: " + result + ", " + type);
                            // Rows of a type without a TypeInfo are inserted but never counted or
                            // uploaded by this executor. For known types, the count increment is
                            // what lets upload see enough rows for a batch.
                            if (type != null && result > 0) {
                                type.mCount++;
                                strategy(type);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "filter: " + bean.getEventCode());
                    }
                }
                break;

                case REQUEST_STRATEGY: {
                    // Skipped while a fetch is DOING, DONE or in ERROR, so repeated getStrategy
                    // calls do not start a second fetch while one is in flight.
                    if (mStrategyStatus == Status.UNDONE) {
                        requestStrategy();
                    }
                }
                break;

                case STRATEGY_DONE: {
                    // A null result marks ERROR and wakes blocked getStrategy callers, which then
                    // return the current mStrategy (null if none was ever loaded). The next SAVE
                    // or UPLOAD retries through strategy().
                    if (msg.obj == null) {
                        LogUtil.d(TAG, "STRATEGY_DONE: obj is null");
                        synchronized (LOCK) {
                            mStrategyStatus = Status.ERROR;
                            LOCK.notifyAll();
                        }
                        return true;
                    }

                    synchronized (LOCK) {
                        mStrategy = (Strategy) msg.obj;
                        mStrategyStatus = Status.DONE;
                        LOCK.notifyAll();
                    }

                    // Runs outside the lock, so getStrategy callers are not held up by the
                    // listener or the database filtering.
                    mStrategyListener.onFinished(mStrategy);
                    ReportDatabase.getInstance(mContext).filter(mStrategy.getTags());

                    // The poster's compression and encryption chain is fixed when it is built, so
                    // each new strategy gets a new poster.
                    mPoster = new ReportPoster(mStrategy);

                    for (TypeInfo type : mTypes) {
                        // Stored rows for this key are filtered out, not uploaded, for any type
                        // whose sub-strategy is absent or disabled. Enabled types reload their
                        // count from the database, because rows stored before this executor
                        // existed were never counted by SAVE.
                        type.mStrategy = getStrategy(type.mType, mStrategy);
                        if (type.mStrategy != null && type.mStrategy.isStatus()) {
                            type.mCount = ReportDatabase.getInstance(mContext).getCount(mKey, type.mType);
                            LogUtil.d(TAG, mKey + ", " + type.mType + " init count: " + type.mCount);
                            upload(type);
                        } else {
                            ReportDatabase.getInstance(mContext).filter(mKey, type.mType);
                        }
                    }
                }
                return true;

                case UPLOAD: {
                    // Fires when a delayed partial batch may be old enough to send. Going through
                    // strategy() fetches a strategy first if updateStrategy reset the status in
                    // the meantime.
                    TypeInfo type = (TypeInfo) msg.obj;
                    strategy(type);
                }
                return false;

                case UPLOAD_DONE: {
                    TypeInfo type = (TypeInfo) msg.obj;
                    LogUtil.d(TAG, "UPLOAD_DONE: " + msg.arg1);
                    if (msg.arg1 != 0) {
                        LogUtil.d(TAG, "count = " + type.mCount + ", buffer = " + type.mBuffer.size());
                        type.mStatus = Status.DONE;
                        // Rows are deleted by the buffered beans, and the count drops by the
                        // number actually deleted; for example, count 25 with 10 deleted leaves
                        // 15. upload then sends the next batch if rows remain.
                        int delete = ReportDatabase.getInstance(mContext).delete(type.mBuffer);
                        LogUtil.d(TAG, "delete: " + delete);
                        if (delete > 0) {
                            type.mCount -= delete;
                            type.mBuffer = null;
                            upload(type);
                        } else {
                            // If nothing was deleted, the batch is dropped from memory and the
                            // type waits for the next SAVE or UPLOAD to try again.
                            type.mStatus = Status.UNDONE;
                            LogUtil.d(TAG, "delete fail mBuffer: " + type.mBuffer.toString());
                            type.mBuffer = null;
                        }
                    } else {
                        // On failure, if more than 100 rows of this type are stored across all
                        // keys (this count takes no key), the failed batch is deleted anyway so
                        // the table keeps shrinking. At 100 or fewer rows, the batch stays stored
                        // for a later retry.
                        if (ReportDatabase.getInstance(mContext).getCount(type.mType) > 100) {
                            type.mStatus = Status.DONE;
                            int delete = ReportDatabase.getInstance(mContext).delete(type.mBuffer);
                            if (delete > 0) {
                                type.mCount -= delete;
                                type.mBuffer = null;
                                upload(type);
                            } else {
                                type.mStatus = Status.UNDONE;
                                type.mBuffer = null;
                            }
                        } else {
                            // Clearing the buffer makes the next upload query again, which picks
                            // up any rows saved since.
                            type.mStatus = Status.UNDONE;
                            type.mBuffer = null;
                        }

                    }
                }
                return true;

                default:
                    return false;
            }

            return true;
        }
    };

    private Context mContext;
    private Handler mHandler;
    private String mDeviceId;
    private String mKey;
    private String mVersion;
    private Strategy mStrategy;
    private TypeInfo[] mTypes = {
            new TypeInfo(0), new TypeInfo(1),
            new TypeInfo(2), new TypeInfo(4)
    };

    private Executor mExecutor;
    private ReportPoster mPoster;
    private Reporter.StrategyListener mStrategyListener;
    private Status mStrategyStatus = Status.UNDONE;


    ReportExecutor(Context context, Looper looper, Executor executor, String deviceId, String key, String version, Reporter.StrategyListener listener, String strategyUrl) {
        mContext = context.getApplicationContext();
        mDeviceId = deviceId;
        mKey = key;
        mVersion = version;
        mExecutor = executor;
        mStrategyListener = listener;
        mStrategyUrl = strategyUrl;
        // INIT is queued before the constructor returns, so the startup check runs before any SAVE
        // that report() queues later.
        mHandler = new Handler(looper, mCallback);
        mHandler.sendEmptyMessage(INIT);
    }

    /**
     * Blocks the caller until a fetch ends in DONE or ERROR, so it must not run on the looper
     * thread, where the waking STRATEGY_DONE is handled. An interrupt is swallowed and the wait
     * resumes. Once a strategy is held, it returns at once, even after updateStrategy.
     */
    public Strategy getStrategy() {
        synchronized (LOCK) {
            if (mStrategy == null) {
                mHandler.sendEmptyMessage(REQUEST_STRATEGY);
                while (mStrategyStatus == Status.UNDONE || mStrategyStatus == Status.DOING) {
                    try {
                        LOCK.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            return mStrategy;
        }
    }

    /**
     * Only enqueues the bean. Filtering and the insert happen later on the looper, so the bean may
     * be dropped without the caller being told.
     */
    public void report(ReportBean bean) {
        mHandler.obtainMessage(SAVE, 0, 0, bean).sendToTarget();
    }

    public void report(Collection<ReportBean> beans) {
        for (ReportBean bean : beans) {
            mHandler.obtainMessage(SAVE, 0, 0, bean).sendToTarget();
        }
    }

    /**
     * Maps a report type to its sub-strategy. Types 0 and 3 share the exception strategy, and any
     * other value yields null.
     */
    private Strategy.TypeStrategy getStrategy(int type, Strategy strategy) {
        switch (type) {
            case 0:
                return strategy.getExceptionStrategy();
            case 1:
                return strategy.getDebugStrategy();
            case 2:
                return strategy.getBusinessStrategy();
            case 3:
                return strategy.getExceptionStrategy();
            case 4:
                return strategy.getCycleStrategy();
            default:
                return null;
        }
    }

    private TypeInfo getTypeInfo(int type) {
        for (int i = 0; i < mTypes.length; i++) {
            if (mTypes[i].mType == type) {
                return mTypes[i];
            }
        }
        return null;
    }

    /**
     * Nothing happens while DOING, because the pending STRATEGY_DONE will start uploads for every
     * enabled type.
     */
    private void strategy(TypeInfo type) {
        LogUtil.d(TAG, "mStrategyStatus = " + mStrategyStatus);
        switch (mStrategyStatus) {
            case UNDONE:
            case ERROR:
                requestStrategy();
                break;

            case DONE:
                upload(type);
                break;
        }
    }

    /**
     * Only resets the status. The old strategy stays in use until a SAVE or UPLOAD reaches
     * strategy() and starts a new fetch. Blocked getStrategy callers keep waiting, because UNDONE
     * still satisfies their loop.
     */
    public void  updateStrategy(){
        LogUtil.d(TAG, "updateStrategy start ");
        synchronized (LOCK) {
            mStrategyStatus = Status.UNDONE;
            LOCK.notifyAll();
        }
    }


    /**
     * Called only on the looper. DOING is set before the task runs, so strategy() and
     * REQUEST_STRATEGY do not start a second fetch. The fetched Strategy, possibly null, returns
     * to the looper as STRATEGY_DONE.
     */
    private void requestStrategy() {
        LogUtil.d(TAG, "requestStrategy");
        mStrategyStatus = Status.DOING;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StrategyHelper helper = new StrategyHelper(mContext, mKey, mDeviceId, mVersion,mStrategyUrl);
                Strategy strategy = helper.getStrategy();
                mHandler.obtainMessage(STRATEGY_DONE, strategy).sendToTarget();
            }
        });
    }

    /**
     * Each early return leaves the type unchanged, so a later SAVE, UPLOAD or UPLOAD_DONE resumes
     * it.
     */
    private void upload(final TypeInfo type) {
        if (type == null) {
            LogUtil.d(TAG, "upload type == null");
            return;
        }

        LogUtil.d(TAG, "type = " + type.mType + ", status = " + type.mStatus + ", count = " + type.mCount);

        if (type.mStatus == Status.DOING) {
            LogUtil.d(TAG, "Status uninit! ");
            return;
        }
        if (type.mCount <= 0) {
            LogUtil.d(TAG, "Count uninit! ");
            return;
        }
        if (mPoster == null) {
            LogUtil.d(TAG, "Poster uninit! ");
            return;
        }

        if (type.mStrategy == null || !type.mStrategy.isStatus()) {
            LogUtil.d(TAG, "Strategy uninit! type.mStrategy = " + type.mStrategy);
            return;
        }

        // fileSize is the batch threshold: while fewer rows than this are counted, the batch waits
        // for time to pass instead of being sent right away.
        int fileSize = type.mStrategy.getFileSize();
        LogUtil.d(TAG, "fileSize = " + fileSize + ", type.mCount = " + type.mCount);

        int pc = getPackageCount(type);

        // If fileSize is zero or negative, this branch is skipped and stored rows are sent at once
        // in batches of DEFAULT_MAX_COUNT.
        if (fileSize > type.mCount) {
            if (type.mBuffer == null) {
                try {
                    type.mBuffer = ReportDatabase.getInstance(mContext).query(mKey, type.mType, pc);
                } catch (IllegalArgumentException exception) {
                    type.mBuffer = ReportDatabase.getInstance(mContext).query(mKey, type.mType);
                    exception.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (type.mBuffer == null || type.mBuffer.isEmpty()) {
                LogUtil.d(TAG, "Buffer isEmpty! ");
                return;
            }

            // begin and duration are added before multiplying by 1000, so both are in seconds. For
            // example, begin 1,000,000 s, duration 600 s and now 1,000,300,000 ms give delay =
            // 1,000,600,000 − 1,000,300,000 = 300,000 ms, a five-minute wait.
            long begin = type.mBuffer.get(0).getTime();
            long delay = (begin + type.mStrategy.getDuration()) * 1000 - System.currentTimeMillis();
            LogUtil.d(TAG, "delay: " + delay);

            if (delay > 0) {
                // The wait is capped at MAX_DELAY, so a long duration is checked again at least
                // every thirty minutes. The buffer is kept for that check.
                delay = delay > MAX_DELAY ? MAX_DELAY : delay;
                Message message = mHandler.obtainMessage(UPLOAD, type);
                mHandler.sendMessageDelayed(message, delay);
                return;
            }
        }

        LogUtil.d(TAG, "type.mBuffer: " + (type.mBuffer == null ? 0 : type.mBuffer.size()));
        // A kept buffer is queried again when it is short of a full batch and differs from the
        // count, since more rows may have been saved. For example, pc 10, buffer 3 and count 5
        // trigger a new query, while buffer 5 and count 5 are sent as they are.
        if (type.mBuffer == null || (type.mBuffer.size() < pc && type.mBuffer.size() != type.mCount)) {
            try {
                type.mBuffer = ReportDatabase.getInstance(mContext).query(mKey, type.mType, pc);
            } catch (IllegalArgumentException e) {
                type.mBuffer = ReportDatabase.getInstance(mContext).query(mKey, type.mType);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type.mBuffer == null || type.mBuffer.isEmpty()) {
            LogUtil.d(TAG, "Buffer isEmpty again! ");
            return;
        }

        LogUtil.d(TAG, "UPLOAD: " + type.mType + ", " + type.mBuffer.size());
        // DOING blocks further upload calls for this type until UPLOAD_DONE resets it, so only one
        // batch per type is in flight.
        type.mStatus = Status.DOING;
        // Runs off the looper. Only the outcome goes back to the looper, as UPLOAD_DONE with arg1
        // 1 for success and 0 for failure.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stamping here, on the worker, puts the time of this send attempt into the
                    // payload.
                    type.setReportTime();
                    mPoster.post(type.mStrategy.getUrl(), type.mBuffer,type.isCycleAndUsePlainText());
                    mHandler.obtainMessage(UPLOAD_DONE, 1, 0, type).sendToTarget();
                } catch (Exception exception) {
                    //处理请求完了数据但没有成功获取返回值导致的误判
                    if (exception.getMessage()==null && exception instanceof SocketTimeoutException){
                        LogUtil.d(TAG, "UPLOAD: finish is read time out");
                        mHandler.obtainMessage(UPLOAD_DONE, 1, 0, type).sendToTarget();
                    }else {
                        mHandler.obtainMessage(UPLOAD_DONE, 0, 0, type).sendToTarget();
                    }

                }
            }
        });
    }

    /**
     * For example, fileSize 20 gives batches of 20, while 0 or −1 gives DEFAULT_MAX_COUNT, which
     * is 10.
     */
    private int getPackageCount(TypeInfo typeInfo) {
        int pc = typeInfo.mStrategy.getFileSize();
        return pc <= 0 ? DEFAULT_MAX_COUNT : pc;
    }

    /**
     * Per-type upload state. mBuffer is the batch being sent or waiting, mCount is the number of
     * rows believed pending for this key and type, and mStatus tells whether a send is in flight.
     */
    private static class TypeInfo {
        final int mType;
        List<ReportBean> mBuffer;
        Strategy.TypeStrategy mStrategy;
        long mCount = 0;
        Status mStatus = Status.UNDONE;

        public TypeInfo(int type) {
            mType = type;
        }

        /**
         * 设置真实上报时间到extraMessage
         */
        public void setReportTime() {
            // Only type 0 beans are stamped.
            if(mBuffer==null || mType!=0) return;

            for(ReportBean bean:mBuffer){
                try {
                    String dataJson = bean.getData();
                    JSONObject jsonObject = new JSONObject(dataJson);
                    if(!jsonObject.has("extraMessage")) continue;
                    String extraMessage = jsonObject.optString("extraMessage", "");
                    StringBuilder stringBuilder =new StringBuilder();
                    // Beans that already carry a stamp are skipped, so sending the same bean
                    // objects again adds no second stamp. For example, extraMessage "a" becomes
                    // "a,{reportTime:<now in ms>}".
                    if (extraMessage.contains("reportTime:")) continue;
                    extraMessage = stringBuilder.append(extraMessage)
                            .append(",{").append("reportTime:")
                            .append(System.currentTimeMillis() + "")
                            .append("}").toString();
                    jsonObject.put("extraMessage",extraMessage);
                    bean.setData(jsonObject.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        /**
         * 判断是否为按点明文上报
         */
        public boolean isCycleAndUsePlainText(){
            // Plain JSON is used only for type 4 when its sub-strategy disables encryption.
            // Everything else goes through the poster's transform chain.
            if(4==mType && mStrategy!=null && !mStrategy.getIsUseEncrypt()){
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "TypeInfo: mType = " + mType + ", mStatus = " + mStatus + ", mCount = " + mCount;
        }
    }

    /**
     * Used both for the strategy fetch (mStrategyStatus) and for each type's upload (mStatus).
     * ERROR is set only for the fetch.
     */
    private enum Status {
        UNDONE, DOING, DONE, ERROR,;
    }
}
