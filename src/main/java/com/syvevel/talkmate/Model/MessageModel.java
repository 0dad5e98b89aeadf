/*
 * Gson reads only the top-level "Status" and "Message" strings of a reply into this object and
 * ignores any other key. RowsObj is a separate nested record shape made of string fields.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

public class MessageModel {

        @SerializedName("Status")
        public String status;

        @SerializedName("Message")
        public String message;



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
            /**
             * This per-record "status" is matched separately from the outer "Status", because Gson
             * key matching is case-sensitive.
             */
            @SerializedName("status")
            public String status;

        }

}
