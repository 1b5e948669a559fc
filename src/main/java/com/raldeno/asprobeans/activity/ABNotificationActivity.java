/*
 * Lists the news messages stored on the device, in the reverse of the order the database helper
 * returns them, and lets the user swipe rows away. onCreate loads the list from DataBaseHelper,
 * picks an empty-state or white background, and hands the list to NotificationListAdapter in a
 * single-column RecyclerView. initSwipe then attaches an ItemTouchHelper: a swipe removes the row
 * through the adapter, and its draw step paints a green strip with a delete icon behind the moving
 * row.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.raldeno.asprobeans.adapter.NotificationListAdapter;
import com.raldeno.asprobeans.model.ABNews;
import com.raldeno.asprobeans.utils.DataBaseHelper;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ABNotificationActivity extends AppCompatActivity {
    Context context = this;
    RecyclerView recyclerViewNotification;
    List<ABNews> notifications;
    LinearLayout lyt;
    NotificationListAdapter notificationListAdapter;
    LinearLayoutManager linearLayoutManager;
    DataBaseHelper dataBaseHelper;
    /**
     * One Paint is reused for every swipe frame, and its color is set before each draw.
     */
    Paint paint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnotification);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
                ABNotificationActivity.this.finish();
            }
        });
        lyt = (LinearLayout) findViewById(R.id.lyt);

        notifications = new ArrayList<ABNews>();
        dataBaseHelper = new DataBaseHelper(context);
        notifications = dataBaseHelper.getAllContacts();
        // Reverses the returned list in place, so the adapter shows the helper's last row first.
        Collections.reverse(notifications);
            // The background is chosen once, from the count loaded here: an empty list shows the
            // not-found image, and any other count gives a plain white background.
            if (notifications.size()==0){
                lyt.setBackground(getResources().getDrawable(R.mipmap.data_not_found));
            }else {
                lyt.setBackgroundColor(getResources().getColor(R.color.white));
            }
        recyclerViewNotification = (RecyclerView) findViewById(R.id.recyclerViewNotification);
        // A GridLayoutManager with one vertical span lays rows out like a vertical list; it fits
        // the LinearLayoutManager field because it extends that class.
        linearLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        recyclerViewNotification.setLayoutManager(linearLayoutManager);
        notificationListAdapter = new NotificationListAdapter(context, notifications);
        recyclerViewNotification.setAdapter(notificationListAdapter);
        initSwipe();
    }

    @Override
    protected void onResume() {
        // Redraws all rows from the adapter's current data each time the screen returns to the
        // foreground.
        notificationListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private void initSwipe() {
        // Zero drag directions, together with onMove returning false, disable reordering, so only
        // left and right swipes are handled.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                notificationListAdapter.removeItem(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The icon's side is one third of the row height, and it is inset by that
                    // amount from the top, the bottom and the swiped edge. For a row 150 px tall
                    // the icon is 50 by 50 px, drawn 50 to 100 px in from that edge and centred
                    // vertically.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;
                    // A positive dX is a right swipe, so the strip grows from the left edge;
                    // otherwise dX is negative, and the strip runs from the right edge plus dX to
                    // the right edge.
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete), null, icon_dest, paint);
                    } else {
                        paint.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete), null, icon_dest, paint);
                    }
                }
                // The superclass call moves the row by dX, so the strip and icon drawn first show
                // in the space it uncovers.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerViewNotification);
    }
    @Override
    public void onBackPressed() {
        // If super handles the press without closing the screen, for example by popping a
        // fragment, finish() still closes it.
        super.onBackPressed();
        finish();
    }
}
