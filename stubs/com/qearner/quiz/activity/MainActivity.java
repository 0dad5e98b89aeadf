/*
 * Stand-in for the quiz module's MainActivity (another app's code, not in this project): a plain screen, built
 * in code, listing the quizzes it is started with: the extras "quiztit" (titles) and "quizimg" (image URLs,
 * loaded with Glide), two ArrayList<String> of the same order. The extra "type" picks the quiz set in the quiz
 * app; the only set here is the one handed in.
 */
package com.qearner.quiz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> titles = (List<String>) getIntent().getSerializableExtra("quiztit");
        List<String> images = (List<String>) getIntent().getSerializableExtra("quizimg");
        if (titles == null) {
            titles = new ArrayList<>();
        }
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        if (titles.isEmpty()) {
            TextView none = new TextView(this);
            none.setText("No quizzes");
            list.addView(none);
        }
        for (int i = 0; i < titles.size(); i++) {
            if (images != null && i < images.size()) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(images.get(i)).into(image);
                list.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, (int) (160 * density));
            }
            TextView title = new TextView(this);
            title.setText(titles.get(i));
            title.setTextSize(18);
            title.setPadding(0, pad / 2, 0, pad);
            list.addView(title);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
