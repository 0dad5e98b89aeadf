/*
 * Gson turns a list reply into this object: the top-level "Status", "Message" and
 * "native_language" strings, plus a "Response" array of RowsObj records. Each record is a flat set
 * of user, plan, call and follow attributes kept as strings, so numbers and flags must be parsed
 * by the caller. A record can nest more RowsObj records through plan_array, so one reply can carry
 * lists inside its items. Keys missing from a reply leave the matching fields null.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FYiListModels {

    @SerializedName("Status")
    public String status;

    /**
     * The field names are crossed relative to their keys: "Message" goes into messages and
     * "Response" goes into message.
     */
    @SerializedName("Message")
    public String messages;

    @SerializedName("native_language")
    public String native_language;

    /**
     * Holds the "Response" array, or null if the key is absent. A JSON object or string under that
     * key instead of an array makes Gson throw while parsing.
     */
    @SerializedName("Response")
    public ArrayList<RowsObj> message;

    /**
     * One record shape serves whatever kind of item the reply lists, so for any single record most
     * of these fields stay null.
     */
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
         * This lowercase "status" is a value per record and is separate from the outer "Status"
         * key, because Gson matches key names case-sensitively.
         */
        @SerializedName("status")
        public String status;
        @SerializedName("name")
        public String name;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("fuser_id")
        public String fuser_id;
        @SerializedName("user_mobile")
        public String user_mobile;
        @SerializedName("email")
        public String email;
        @SerializedName("dob")
        public String dob;
        @SerializedName("gender")
        public String gender;
        @SerializedName("password")
        public String password;
        @SerializedName("firebase_id")
        public String firebase_id;
        @SerializedName("firebase_token")
        public String firebase_token;
        @SerializedName("interest")
        public String interest;
        @SerializedName("language")
        public String language;
        @SerializedName("notification")
        public String notification;
        @SerializedName("online")
        public String online;
        @SerializedName("stage")
        public String stage;
        @SerializedName("education")
        public String education;
        @SerializedName("college")
        public String college;
        /**
         * The key is capitalised "Degree", so a lowercase "degree" in the reply would not fill
         * this field.
         */
        @SerializedName("Degree")
        public String Degree;
        @SerializedName("ref_code")
        public String ref_code;
        @SerializedName("login_coins")
        public String login_coins;
        @SerializedName("dnd")
        public String dnd;
        @SerializedName("deactive")
        public String deactive;
        @SerializedName("suspend")
        public String suspend;
        @SerializedName("date")
        public String date;
        @SerializedName("datetime")
        public String datetime;
        @SerializedName("city")
        public String city;
        @SerializedName("state")
        public String state;
        @SerializedName("country")
        public String country;
        /**
         * "coins" and "coin" are two separate keys, and each field holds only what the reply puts
         * under its own name.
         */
        @SerializedName("coins")
        public String coins;
        @SerializedName("plan")
        public String plan;
        @SerializedName("days")
        public String days;
        @SerializedName("duration")
        public String duration;
        /**
         * "mints" is read from its own key, apart from "duration" just above, and a reply may send
         * either one, both or neither.
         */
        @SerializedName("mints")
        public String mints;
        @SerializedName("expiry")
        public String expiry;
        @SerializedName("amount")
        public String amount;
        @SerializedName("discount")
        public String discount;
        @SerializedName("discount_amount")
        public String discount_amount;
        @SerializedName("currency")
        public String currency;
        @SerializedName("description")
        public String description;
        @SerializedName("following_flag")
        public String following_flag;
        /**
         * A JSON number here is stored as its text, so a count of 12 arrives as "12" and needs
         * Integer.parseInt before any arithmetic.
         */
        @SerializedName("following_count")
        public String following_count;
        @SerializedName("followers_count")
        public String followers_count;
        @SerializedName("takemate_flag")
        public String takemate_flag;
        @SerializedName("type")
        public String type;
        @SerializedName("coin")
        public String coin;
        @SerializedName("reason")
        public String reason;
        @SerializedName("total")
        public String total;
        @SerializedName("count")
        public String count;
        @SerializedName("galvolia_id")
        public String galvolia_id;
        @SerializedName("galvolia_token")
        public String galvolia_token;
        /**
         * The record's lowercase "message" key is read into usermessage, which keeps it apart from
         * the outer messages and message fields.
         */
        @SerializedName("message")
        public String usermessage;
        /**
         * This list is recursive: its entries are again RowsObj, so a plan_array entry can carry
         * its own plan_array as deep as the JSON nests.
         */
        @SerializedName("plan_array")
        public ArrayList<RowsObj> plan_array;
        @SerializedName("calls")
        public String calls;
        @SerializedName("called")
        public String called;
        @SerializedName("request_count")
        public String request_count;
        @SerializedName("call_id")
        public String call_id;
        @SerializedName("unique_id")
        public String unique_id;
        @SerializedName("receiver_flag")
        public String receiver_flag;
        @SerializedName("caller_flag")
        public String caller_flag;
        @SerializedName("voice_intro")
        public String voice_intro;
        @SerializedName("unread")
        public String unread;

    }
}
