/*
 * Gson maps a reply's "Status", "Message" and "Response" keys onto string fields. RowsObj is a
 * separate record shape with its own string fields.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

public class ResponseModel {

        @SerializedName("Status")
        public String status;

        /**
         * The names are crossed: "Message" is stored in messages and "Response" in message, the
         * same swap made in FYiListModels.
         */
        @SerializedName("Message")
        public String messages;

        /**
         * "Response" must be a JSON string or primitive here; an object or array under that key
         * makes Gson throw.
         */
        @SerializedName("Response")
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
            @SerializedName("status")
            public String status;

        }

}
