/*
 * Gson parses a reply whose "Response" is a single JSON object, not an array, into resparr. That
 * one record carries app-wide values as strings, such as maintenance and version flags, counts and
 * texts. It can also nest a "settings" array of further records of the same type. Any key absent
 * from the reply leaves its field null.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageModel_Resp {

        @SerializedName("Status")
        public String status;

        @SerializedName("Message")
        public String message;

        /**
         * This field expects one JSON object, so a reply that sends an array under "Response"
         * makes Gson throw.
         */
        @SerializedName("Response")
        public RowsObj resparr;


        public static class RowsObj {
            @SerializedName("id")
            public String id;

            @SerializedName("title")
            public String title;

            @SerializedName("voice_intro")
            public String voice_intro;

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
            @SerializedName("chatbox")
            public String chatbox;

            @SerializedName("call_id")
            public String call_id;
            @SerializedName("calls")
            public String calls;

            /**
             * The key here is the singular "follower_count", unlike the "followers_count" read by
             * the other models, so a reply that uses the plural leaves this field null.
             */
            @SerializedName("follower_count")
            public String follower_count;

            @SerializedName("following_count")
            public String following_count;

            @SerializedName("register")
            public String register;

            @SerializedName("stages")
            public String stages;
            @SerializedName("plan")
            public String plan;

            @SerializedName("count")
            public String count;

            @SerializedName("maintenance")
            public String maintenance;

            /**
             * The version arrives as a string, so comparing it with an installed version number
             * needs parsing first; for example "10" sorts before "9" as text.
             */
            @SerializedName("version")
            public String version;

            @SerializedName("version_text")
            public String version_text;

            /**
             * The key is spelled "maintanence_text" and must match the reply's spelling exactly,
             * while the flag above reads the correctly spelled "maintenance".
             */
            @SerializedName("maintanence_text")
            public String maintanence_text;

            @SerializedName("talkmates")
            public String talkmates;

            /**
             * This list refers to its own type, so each settings entry is parsed with this same
             * RowsObj shape.
             */
            @SerializedName("settings")
            public ArrayList<RowsObj> settings;

        }

}
