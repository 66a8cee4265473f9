/*
 * Builds a bottom sheet that shows a user's avatar, nickname, age and noble or real-person badges
 * above a list of CategoryItem rows. The constructor picks a layout by noble level, fills the
 * header, stretches the window to full width at the bottom of the screen and attaches
 * CategoryAdapter to the RecyclerView. Tapping the avatar or nickname dismisses the sheet and
 * opens that user's profile through Navigator. Tapping a row dismisses the sheet and passes the
 * row index and item to the OnCategoryClickListener given to setListener, if one was set. The
 * adapter reads the shared items field directly and never copies it.
 */
package com.bravatro.kiwi.dialog;

import image.ImageLoader;

import category.CategoryItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import navigation.Navigator;

import listener.OnNormalClickListener;

import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;

import java.util.List;

import helper.NobleHelper;

public class UserCategoryDialog extends BaseDialog {
    public User user;
    public List<CategoryItem> items;
    public ImageLoader imageLoader;
    /**
     * Color resource for the row dividers. It is read only once, in the constructor, so changing
     * it afterwards does not affect the divider that was already added.
     */
    public int dividerColor = R.color.dialog_select_category_item_split;
    //RecyclerView
    public RecyclerView recyclerView;
    /**
     * Receives row clicks. It may stay null, and then a row tap only dismisses the dialog.
     */
    public OnCategoryClickListener listener;

    public UserCategoryDialog(Context context, List<CategoryItem> items, User user) {
        super(context, R.style.bottom_dialog);
        // A noble level above zero selects the noble layout, and only that branch looks up
        // iv_noble_bg and iv_avatar_bg below. For example, level 0 uses dialog_user_category and
        // skips both lookups.
        int layoutId = user.getNoble_level()>0 ? R.layout.dialog_user_category_noble : R.layout.dialog_user_category;
        setContentView(layoutId);
        imageLoader = new ImageLoader(-1);
        this.user = user;
        this.items = items;
        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader.displayImage(user.getAvatar_url(), iv_avatar, R.mipmap.icon_default_avatar);

        ImageView iv_noble = findViewById(R.id.iv_noble);
        if (user.getNoble_level() > 0) {
            ImageView iv_noble_bg = findViewById(R.id.iv_noble_bg);
            NobleHelper.setNobleBackground(user.getNoble_level(), iv_noble_bg);

            ImageView iv_avatar_bg = findViewById(R.id.iv_avatar_bg);
            imageLoader.load(user.getNoble_frame_url(), iv_avatar_bg);
        }
        // Badge visibility follows isNoble(), not the noble-level test above. iv_noble is looked
        // up before either check, so it must exist in both layouts.
        if (!user.isNoble()) {
            iv_noble.setVisibility(View.GONE);
        } else {
            iv_noble.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getNoble_icon_url(), iv_noble, R.mipmap.icon_noble_level);
        }

        ImageView iv_auth = findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            iv_auth.setVisibility(View.VISIBLE);
        } else {
            iv_auth.setVisibility(View.GONE);
        }

        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_nickname.setText(user.getNickname());

        AnsenTextView tv_age = (AnsenTextView) findViewById(R.id.tv_age);
        // Marks the age view selected when isMan() is true, so its selected styling reflects
        // gender.
        tv_age.setSelected(user.isMan(), true);
        tv_age.setText(user.getAge());

        tv_nickname.setOnClickListener(profileClickListener);
        iv_avatar.setOnClickListener(profileClickListener);
        //Window下的LayoutParams属性
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        window.setAttributes(params);
        // Both the back press and a tap outside the sheet cancel it.
        setCancelable(true);
        setCanceledOnTouchOutside(true); //此处设置点击Dialog外部消失

        //init
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // No item animator is used. Fixed size lets RecyclerView skip re-measuring itself when the
        // adapter contents change.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CategoryAdapter(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, dividerColor));
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * like a bridge, send click result to create obj
     */
    public interface OnCategoryClickListener {
        /**
         * Category list item click
         */
        void onCategorySelected(int index, CategoryItem item);
    }

    public OnNormalClickListener profileClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            dismiss();
            String url = "app://users/profile?user_id=" + user.getId();
            Navigator.instance().openUrl(url);
        }
    };

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_select_category, parent, false);
            CategoryViewHolder holder = new CategoryViewHolder(itemView);
            return holder;
        }

        @Override
        public int getItemCount() {
            // Reads the dialog's items field on each call, so a null list throws here.
            return items.size();
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            final CategoryItem item = items.get(position);
            holder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            // A row whose name equals the localized cancel string gets other_color text. A text
            // color resource checked below is applied afterwards, so it overrides this color.
            if (item.getName().equals(context.getString(R.string.cancel))) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            // -1 means no icon. Any other value shows the image view with that drawable resource.
            if (item.getIconRes() != -1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(item.getIconRes());
            }
            if (item.getTextColorRes() != -1) {
                holder.nameView.setTextColor(context.getResources().getColor(item.getTextColorRes()));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs. The listener gets the bound
                    // position together with the item at that index in items.
                    UserCategoryDialog.this.dismiss();
                    if (listener != null)
                        listener.onCategorySelected(position, items.get(position));
                }
            });
        }

        //ViewHolder
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView tipView;
            public ImageView imageView;
            public View containerView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                tipView = itemView.findViewById(R.id.tv_tip);
                imageView = itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }
    }
}
