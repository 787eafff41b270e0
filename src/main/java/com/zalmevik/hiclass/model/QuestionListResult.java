/*
 * Holds questionnaires in Data as a Question list plus a separate int total, and nothing here
 * requires that total to equal the list's size.
 */
package com.zalmevik.hiclass.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷列表 result
 */
public class QuestionListResult extends CommonResult implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<Question> questionList;
        private int total;

        public List<Question> getQuestionList() {
            return questionList;
        }

        public int getTotal() {
            return total;
        }

    }

    /**
     * One questionnaire with action id and name, start and end times and an int state. terminated
     * is its own boolean, and this class does not derive it from state.
     */
    public static class Question implements Serializable {
        private long actionId;
        private String actionName;
        private long startTime;
        private long endTime;
        private int state;
        private boolean terminated;

        public long getActionId() {
            return actionId;
        }

        public String getActionName() {
            return actionName;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getState() {
            return state;
        }

        public boolean isTerminated() {
            return terminated;
        }

    }
}
