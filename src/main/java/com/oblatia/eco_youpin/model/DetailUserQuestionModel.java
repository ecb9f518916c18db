package com.oblatia.eco_youpin.model;

import java.io.Serializable;

/**
 * One common question of a goods detail (common_questions) with its answer.
 */
public class DetailUserQuestionModel implements Serializable {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
