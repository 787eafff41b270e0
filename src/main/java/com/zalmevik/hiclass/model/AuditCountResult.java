/*
 * Holds four integer counts (courses, papers, questions and registers) in a nested Data object.
 * The result extends CommentResult, so it also carries that class's total, its comment list and
 * the common status fields. Callers read the counts through getData(), which returns null until
 * setData has been called.
 */
package com.zalmevik.hiclass.model;

public class AuditCountResult extends CommentResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The counts are primitives, so a count that was never set reads as 0, never null.
     */
    public static class Data{
        private int coursesCount;
        private int papersCount;
        private int questionsCount;
        private int registersCount;

        public int getCoursesCount() {
            return coursesCount;
        }

        public void setCoursesCount(int coursesCount) {
            this.coursesCount = coursesCount;
        }

        public int getQuestionsCount() {
            return questionsCount;
        }

        public void setQuestionsCount(int questionsCount) {
            this.questionsCount = questionsCount;
        }

        public int getPapersCount() {
            return papersCount;
        }

        public void setPapersCount(int papersCount) {
            this.papersCount = papersCount;
        }

        public int getRegistersCount() {
            return registersCount;
        }

        public void setRegistersCount(int registersCount) {
            this.registersCount = registersCount;
        }

    }
}
