package com.syvevel.talkmate.Adapters;

import android.content.Context;
import android.view.View;

import com.syvevel.talkmate.CallHistoryList;
import com.syvevel.talkmate.CallTotalList;
import com.syvevel.talkmate.FriendList;
import com.syvevel.talkmate.Model.People;
import com.syvevel.talkmate.R;
import com.syvevel.talkmate.RefferalList;

import java.util.List;

/**
 * Talk-mate rows of FriendList: picture, name, country, stage, online state and unread count, with
 * chat and call buttons that go to the screen's chat(...) and call(...). The call, call-total and
 * referral lists show other people with the same two buttons and extend this class.
 */
public class friendListAnimation extends PeopleAdapter {

    public friendListAnimation(Context ctx, List<People> items, int animation_type) {
        super(ctx, items, R.layout.item_talkmate, animation_type);
    }

    @Override
    protected void bind(View row, People p, int position) {
        person(row, p, position, p.dsc, p.stage == null ? "" : "Stage " + p.stage);
        // the list keeps dnd in calls, deactive in mins and online in duration
        String status = "1".equals(p.calls) || "1".equals(p.mins) ? "Do not disturb"
                : "1".equals(p.duration) ? "Online" : "Offline";
        text(row, R.id.status, status).setVisibility(View.VISIBLE);
        text(row, R.id.unread, p.unread);
        show(row, R.id.unread, !nz(p.unread).isEmpty() && !"0".equals(p.unread));
    }

    /** The parts every row of this kind has; status, unread and review stay hidden. */
    protected void person(View row, People p, int position, String detail, String detail2) {
        image(row.findViewById(R.id.image), p);
        text(row, R.id.name, p.name);
        text(row, R.id.detail, detail);
        text(row, R.id.detail2, detail2);
        show(row, R.id.status, false);
        show(row, R.id.unread, false);
        show(row, R.id.review, false);
        row.findViewById(R.id.chat).setOnClickListener(v -> talk(false, position, p));
        row.findViewById(R.id.call).setOnClickListener(v -> talk(true, position, p));
    }

    private void talk(boolean call, int pos, People p) {
        String mesid = nz(p.mesid), mail = nz(p.email), token = nz(p.mestoken), name = nz(p.name);
        if (ctx instanceof FriendList) {
            FriendList host = (FriendList) ctx;
            if (call) host.call(pos, mesid, mail, token, name); else host.chat(pos, mesid, mail, token, name);
        } else if (ctx instanceof CallHistoryList) {
            CallHistoryList host = (CallHistoryList) ctx;
            if (call) host.call(pos, mesid, mail, token, name); else host.chat(pos, mesid, mail, token, name);
        } else if (ctx instanceof CallTotalList) {
            CallTotalList host = (CallTotalList) ctx;
            if (call) host.call(pos, mesid, mail, token, name); else host.chat(pos, mesid, mail, token, name);
        } else if (ctx instanceof RefferalList) {
            RefferalList host = (RefferalList) ctx;
            if (call) host.call(pos, mesid, mail, token, name); else host.chat(pos, mesid, mail, token, name);
        }
    }
}
