/*
 * Sets up a two-page ViewPager and binds a TabLayout to it with setupWithViewPager, which takes
 * the tab labels from getPageTitle. Position 0 is the subscription fragment and every other
 * position the rental one. The Up arrow finishes the activity.
 */
package com.syvevel.talkmate.subscription

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.syvevel.talkmate.R

/**
 * Plans: the subscription plans and the rental plans, one tab each.
 */
class SubscriptionMain : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_main)
        supportActionBar!!.title = "Subscription"
        supportActionBar!!.setBackgroundDrawable(resources.getDrawable(R.color.themeColor))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val pager = findViewById<ViewPager>(R.id.subscriptionpager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the page
        // beside it is created but held at STARTED.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = 2

            // The fragment manager calls getItem only for a page it has no fragment for yet, so
            // each page's newInstance normally runs once.
            override fun getItem(position: Int): Fragment =
                if (position == 0) SubscriptionFragment.newInstance() else RentalFragment.newInstance()

            override fun getPageTitle(position: Int): CharSequence = if (position == 0) "Subscription" else "Rental"
        }
        findViewById<TabLayout>(R.id.subscriptiontabs).setupWithViewPager(pager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
