/*
 * Gson maps a reply's top-level "Status", "Message", "Response" and "app_id" keys onto plain
 * string fields, and any key missing from the reply leaves its field null. The nested RowsObj is a
 * separate record shape made only of string fields.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

public class CashfreeModel {

    @SerializedName("Status")
    public String status;

    @SerializedName("Message")
    public String message;

    /**
     * The "Response" key is stored in a field named messages, not message, so code that reads the
     * reply payload has to use messages.
     */
    @SerializedName("Response")
    public String messages;

    @SerializedName("app_id")
    public String app_id;

    public static class RowsObj {
        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("terms")
        public String terms;

        @SerializedName("policy")
        public String policy;

        @SerializedName("question")
        public String question;

        @SerializedName("answer")
        public String answer;
        @SerializedName("image")
        public String image;
        @SerializedName("status")
        public String status;

    }
}
