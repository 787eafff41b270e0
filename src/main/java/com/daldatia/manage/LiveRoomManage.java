/*
 * Keeps two static in-memory lists, one of room notices and one of questions and replies.
 * onRemotePub fills them as remote attributes arrive, and reset empties them. Each published value
 * is turned into a JSON object. Notice attributes append a notice stamped with an HH:mm time. The
 * question attribute either removes entries by message id, appends a reply that carries its
 * question text, or records or updates an approved question. Because the lists are static, every
 * caller sees the same contents until reset runs.
 */
package com.daldatia.manage;

import android.text.TextUtils;

import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.bean.QuestionBean;
import com.resources.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomManage {
    /**
     * Both notice kinds share this list in arrival order and are told apart only by the type
     * string given to NoticeItemBean.
     */
    public static List<ListRoomItemBean> mRoomNotice = new ArrayList<>();
    /**
     * Holds QuestionItem and ReplyItem entries together, and both are keyed by the payload id. A
     * deletion by id therefore drops every entry with that id, replies included.
     */
    public static List<QuestionBean> mQuestion = new ArrayList<>();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile LiveRoomManage instance = null;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from building two instances.
     */
    public static LiveRoomManage getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManage.class) {
                if (instance == null) {
                    instance = new LiveRoomManage();
                }
            }
        }
        return instance;
    }

    /**
     * attr must not be null, since equals is called on it. Attribute names other than the three
     * handled are ignored without error.
     */
    public void onRemotePub(String attr, long ts, Object value) {
        if(attr.equals("LiveNoticeInform")){
            JSONObject noticeVale = Tools.objectToJsonObject(value);
            String textKey = "text";
            String notice = Tools.optString(noticeVale, textKey);
            ListRoomItemBean.NoticeItemBean noticeItemBean = new ListRoomItemBean.NoticeItemBean("LiveNoticeInform", notice, Tools.getTimeHHmm(ts));
            mRoomNotice.add(noticeItemBean);
        }else if(attr.equals("LiveNoticeBoard")){
            JSONObject noticeVale = Tools.objectToJsonObject(value);
            String textKey = "text";
            String notice = Tools.optString(noticeVale, textKey);

            ListRoomItemBean.NoticeItemBean noticeItemBean = new ListRoomItemBean.NoticeItemBean("LiveNoticeBoard", notice, Tools.getTimeHHmm(ts));
            mRoomNotice.add(noticeItemBean);

        }else if(attr.equals("LiveQuestions")){
            JSONObject vale = Tools.objectToJsonObject(value);
            // A payload carrying delQuestionMsgId is treated as a deletion only, and none of its
            // other fields are read.
            if (vale.has("delQuestionMsgId")) {
                String delQuestionid = "delQuestionMsgId";
                String msgIdKey = Tools.optString(vale, delQuestionid);
                if (!TextUtils.isEmpty(msgIdKey) && mQuestion.size() > 0) {
                    // Removal goes through the iterator because removing inside a for-each loop
                    // would throw ConcurrentModificationException. Every entry whose id matches is
                    // removed, not just the first.
                    Iterator<QuestionBean> iterator = mQuestion.iterator();
                    while (iterator.hasNext()) {
                        QuestionBean item = iterator.next();
                        if (item.getChatid().equals(msgIdKey)) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                boolean isQuestionOrReplay = !vale.has("hasPassed");//false 是提问，true 是回复
                String isStateQuestion = "hasPassed";
                // optBoolean yields false when the key is missing, so replies always see state
                // false here.
                boolean state = vale.optBoolean(isStateQuestion);
                String chatidKey = "id";
                String chatid = Tools.optString(vale, chatidKey);
                String toUserKey = "toUserNickname";
                String toUserValue = Tools.optString(vale, toUserKey);
                String senderObject = "sender";
                JSONObject senderObjectJson = vale.optJSONObject(senderObject);
                String userNameKey = "nickname";
                String senderName = "";
                if(senderObjectJson != null ){
                    senderName = Tools.optString(senderObjectJson, userNameKey);
                }
                String time = Tools.getTimeHHmm(ts);
                String questionOrAnswerKey = "msg";
                String content = Tools.optString(vale, questionOrAnswerKey);

                if (isQuestionOrReplay) {//是回复
                    String selectuserquestionKey = "selectUserQuestion";
                    String questionValue = Tools.optString(vale, selectuserquestionKey);

                    // Text from the first stored entry with the same id replaces the
                    // selectUserQuestion value sent in the payload.
                    for (QuestionBean item:mQuestion) {
                        if (item.getChatid().equals(chatid)) {
                            questionValue = item.getQuestionContent();
                            break;
                        }
                    }
                    // A reply whose question text is empty from both sources is dropped and not
                    // stored.
                    if(!TextUtils.isEmpty(questionValue)){
                        QuestionBean.ReplyItem replay = new QuestionBean.ReplyItem(chatid, questionValue, senderName, content, time);
                        mQuestion.add(replay);
                    }


                } else {//是提问
                    // Only passed questions are stored or updated, so a question arriving with
                    // hasPassed false leaves the list unchanged.
                    if (state) {
                        boolean isFound = false;
                        for (QuestionBean item:mQuestion) {
                            // instanceof skips replies that share the id, and every matching
                            // question gets the new state.
                            if (item instanceof QuestionBean.QuestionItem && item.getChatid().equals(chatid)) {
                                isFound = true;
                                ((QuestionBean.QuestionItem) item).setState(state);
                            }
                        }
                        if(!isFound){
                            // When toUserNickname is present, it is stored as the name instead of
                            // the sender's nickname.
                            if(TextUtils.isEmpty(toUserValue)){
                                QuestionBean.QuestionItem question = new QuestionBean.QuestionItem(chatid, content,senderName, time, state);
                                mQuestion.add(question);
                            }else{
                                QuestionBean.QuestionItem question = new QuestionBean.QuestionItem(chatid, content,toUserValue, time, state);
                                mQuestion.add(question);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Both lists are cleared in place, so any code holding these list objects sees them empty.
     */
    public void reset() {
        if (mRoomNotice.size() > 0) {
            mRoomNotice.clear();
        }
        if (mQuestion != null) {
            mQuestion.clear();
        }
    }
}
