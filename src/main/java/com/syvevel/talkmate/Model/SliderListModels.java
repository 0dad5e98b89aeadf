/*
 * Gson parses a reply whose "Response" is one JSON object into message, a single RowsObj that
 * mixes account, payment, timing, referral, version and feature values as strings. The same
 * RowsObj type is also the element of the list keys banner, user, last_call, settings, slider,
 * plan_array, rental_planarray and countrylist. One reply therefore builds a tree of same-shaped
 * records, where each level fills only the keys it contains. Absent keys stay null, and no
 * "Message" key is mapped.
 */
package com.syvevel.talkmate.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SliderListModels {

    @SerializedName("Status")
    public String status;

    /**
     * This field expects a single object; a JSON array under "Response" makes Gson throw.
     */
    @SerializedName("Response")
    public RowsObj message;

    public static class RowsObj {


        @SerializedName("cashfree_status")
        public String cashfree_status;
        @SerializedName("razorpay")
        public String razorpay;
        @SerializedName("razorpay_status")
        public String razorpay_status;

        /**
         * The three time values are plain strings, so ordering or subtracting them needs parsing
         * in whatever format the reply sends them.
         */
        @SerializedName("current_time")
        public String current_time;
        /**
         * The key "start_time" is read into scratch_time, and the key "end_time" below is read
         * into reach_time, so find these fields by key, not by field name.
         */
        @SerializedName("start_time")
        public String scratch_time;
        @SerializedName("end_time")
        public String reach_time;

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        /**
         * Banner entries are parsed as full RowsObj records, and every key an entry lacks stays
         * null.
         */
        @SerializedName("banner")
        public ArrayList<RowsObj> banner;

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
        @SerializedName("lucky_available")
        public String lucky_available;

        @SerializedName("name")
        public String name;

        @SerializedName("user_id")
        public String user_id;

        /**
         * The key here is "mobile", not the "user_mobile" key read by FYiListModels.
         */
        @SerializedName("mobile")
        public String mobile;

        @SerializedName("email")
        public String email;

        @SerializedName("dob")
        public String dob;

        @SerializedName("gender")
        public String gender;

        @SerializedName("password")
        public String password;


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
        /**
         * "stage" and "stage_id" are two separate keys, and either one can be present without the
         * other.
         */
        @SerializedName("stage_id")
        public String stage_id;

        @SerializedName("education")
        public String education;

        @SerializedName("college")
        public String college;

        @SerializedName("Degree")
        public String Degree;

        @SerializedName("ref_code")
        public String ref_code;

        @SerializedName("dnd")
        public String dnd;

        @SerializedName("deactive")
        public String deactive;

        @SerializedName("suspend")
        public String suspend;

        @SerializedName("datetime")
        public String datetime;

        @SerializedName("city")
        public String city;

        @SerializedName("state")
        public String state;

        @SerializedName("country")
        public String country;

        @SerializedName("coins")
        public String coins;

        @SerializedName("plan")
        public String plan;

        @SerializedName("days")
        public String days;

        @SerializedName("duration")
        public String duration;

        @SerializedName("expiry")
        public String expiry;

        @SerializedName("amount")
        public String amount;

        @SerializedName("description")
        public String description;

        @SerializedName("following_flag")
        public String following_flag;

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

        @SerializedName("galvolia_id")
        public String galvolia_id;

        @SerializedName("galvolia_token")
        public String galvolia_token;

        @SerializedName("plan_array")
        public ArrayList<RowsObj> plan_array;

        @SerializedName("calls")
        public String calls;
        /**
         * This is a separate key from plan_array, so the two lists are filled independently.
         */
        @SerializedName("rental_planarray")
        public ArrayList<RowsObj> rental_planarray;
        @SerializedName("mints")
        public String mints;
        @SerializedName("about_rental")
        public String about_rental;
        @SerializedName("request_count")
        public String request_count;

        @SerializedName("update_rental")
        public String update_rental;

        @SerializedName("call_id")
        public String call_id;
        @SerializedName("unique_id")
        public String unique_id;

        @SerializedName("text")
        public String text;

        @SerializedName("icon")
        public String icon;
        @SerializedName("logged")
        public String logged;

        @SerializedName("logged_txt")
        public String logged_txt;

        @SerializedName("voice_intro")
        public String voice_intro;

        @SerializedName("receiver_flag")
        public String receiver_flag;

        @SerializedName("caller_flag")
        public String caller_flag;
        @SerializedName("called")
        public String called;
        @SerializedName("time")
        public String time;
        /**
         * The reply's "user" key is stored in userlist.
         */
        @SerializedName("user")
        public ArrayList<RowsObj> userlist;
        /**
         * Also recursive: last_call entries use this same RowsObj shape, so call fields such as
         * call_id and called are read per entry.
         */
        @SerializedName("last_call")
        public ArrayList<RowsObj> last_call;
        @SerializedName("settings")
        public ArrayList<RowsObj> settings;
        @SerializedName("slider")
        public ArrayList<RowsObj> slider;
        @SerializedName("rental")
        public String rental;

        @SerializedName("timer")
        public String timer;

        @SerializedName("quiz")
        public String quiz;

        @SerializedName("free_trial")
        public String free_trial;
        @SerializedName("upgrade")
        public String upgrade;
        @SerializedName("referral_earnings")
        public String referral_earnings;

        @SerializedName("referral_text1")
        public String referral_text1;
        @SerializedName("referral_text2")
        public String referral_text2;
        @SerializedName("referral_text3")
        public String referral_text3;

        /**
         * Read from the correctly spelled "maintenance" key, while the text below uses the
         * spelling "maintanence_text"; both must match the reply exactly.
         */
        @SerializedName("maintenance")
        public String maintenance;

        @SerializedName("version")
        public String version;
        @SerializedName("version_text")
        public String version_text;
        @SerializedName("maintanence_text")
        public String maintanence_text;

        /**
         * A list of the same RowsObj type, so country entries fill only the keys they contain,
         * such as name or id, and leave the rest null.
         */
        @SerializedName("countrylist")
        public ArrayList<RowsObj> countrylist;

    }
}
