/*
 * FAQ entry filled from one JSON object. getName returns the question for generic list code.
 */
package com.raldeno.asprobeans.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * A question and answer of getFaqUser. url is the text "null" when the entry has no link.
 */
public class ABFAQ extends BaseJsonParser {
    private String id;
    private String question;
    private String answer;
    private String url;

    public ABFAQ() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return question;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public ABFAQ fromJSON(JSONObject obj) {
        id = obj.optString("id");
        question = obj.optString("question");
        answer = obj.optString("answer");
        // The fallback covers a missing key, and org.json already turns a JSON null into the text
        // "null". Both cases therefore end the same, and callers test the text rather than null.
        url = obj.optString("url", "null");
        return this;
    }

    @Override
    public ABFAQ fromCursor(Cursor cursor) {
        return null;
    }
}
