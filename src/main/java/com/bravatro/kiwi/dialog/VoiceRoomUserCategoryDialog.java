/*
 * Builds a bottom sheet that is shown when a user is tapped in a voice room. It shows the user's
 * avatar, noble decorations, nickname, age, medals, nameplates and big tags, plus a grid of action
 * items and an optional "manage" popup list. The grid and the popup both use CategoryAdapter,
 * whose rows dismiss the whole dialog and then report the tapped item and the shown user to
 * OnCategoryClickListener. The popupShown flag is shared state: showPopupMenu sets it, and the
 * adapter reads it at bind time to choose popup or grid styling. Call setListener before the user
 * can tap, or taps close the dialog without reporting anything.
 */
package com.bravatro.kiwi.dialog;

import image.ImageLoader;

import category.CategoryItem;

import adapter.BigTagAdapter;
import adapter.MedalAdapter;

import helper.NobleHelper;

import navigation.Navigator;

import listener.OnNormalClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.User;
import com.app.util.Util;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.UidTagView;

import java.util.List;

import k.i.w.i.m.user_tag_m.UserNameplateTagsView;

/**
 * 房间主页点击用户后的分类选择
 */
public class VoiceRoomUserCategoryDialog extends BaseDialog {

    private Context context;
    private AnsenTextView ageView;
    private TextView nicknameView, lookDetailsView, manageView;
    private RecyclerView categoryRecycler;
    private OnCategoryClickListener listener;
    private int dividerColorRes = R.color.dialog_select_category_item_split_d8d8d8;//分割线颜色
    private List<CategoryItem> userCategories;
    /**
     * Built lazily by the first showPopupMenu call and reused on later calls; dismiss sets it back
     * to null.
     */
    private PopupWindow popupWindow;
    private RecyclerView popupRecyclerView;
    private int popupDividerColorRes = R.color.dialog_select_category_item_split_pop;//分割线颜色
    private List<CategoryItem> popupItems;
    private User user;
    private ImageLoader imageLoader;
    /**
     * Once showPopupMenu sets this, it stays true for the rest of the dialog's life, so any bind
     * after that point, in either adapter, takes the popup styling.
     */
    private boolean popupShown = false;
    private RecyclerView bigTagsRecycler;
    private RecyclerView medalRecycler;
    private TextView medalTitleView;

    /**
     * Routes the three clickable views: details opens the profile deep link for the shown user,
     * manage opens the popup anchored at the tapped view, and the medal header area hands a form
     * to the listener.
     */
    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_look_details) {
                Navigator.instance().
                        openUrl("app://users/profile?user_id=" + user.getId());
            } else if (view.getId() == R.id.tv_manage) {
                showPopupMenu(view);
            } else if(view.getId() == R.id.view_medal_top_click){
                submitForm();
            }
        }
    };

    /**
     * list fills the action grid and must hold at least one item, because its size becomes the
     * grid's span count and GridLayoutManager rejects a span count below one. popItems may be null
     * or empty, which keeps the manage button hidden. user must be non-null, since nearly every
     * step reads it.
     */
    public VoiceRoomUserCategoryDialog(Context cxt, List<CategoryItem> list, List<CategoryItem> popItems, User user) {
        super(cxt, R.style.bottom_dialog);
        // Users with a noble level above zero get the noble layout. The avatar frame view is
        // null-checked below, so a layout may omit it; the other lookups are used without a check.
        setContentView(user.getNoble_level() > 0
                ? R.layout.dialog_voice_room_user_category_noble
                : R.layout.dialog_voice_room_user_category);
        imageLoader = new ImageLoader(-1);
        context = cxt;
        this.user = user;
        userCategories = list;
        this.popupItems = popItems;
        ImageView ivAvatar = findViewById(R.id.iv_avatar);
        imageLoader.displayImage(user.getAvatar_url(), ivAvatar, R.mipmap.icon_default_avatar);
        ImageView ivNobleBg = findViewById(R.id.iv_noble_bg);
        NobleHelper.setNobleBackground(user.getNoble_level(), ivNobleBg);
        ImageView ivAvatarBg = findViewById(R.id.iv_avatar_bg);
        // The frame appears only when the view exists and the user has a frame URL; otherwise the
        // view keeps the visibility set in the layout.
        if (ivAvatarBg != null && !TextUtils.isEmpty(user.getNoble_frame_url())) {
            imageLoader.load(user.getNoble_frame_url(), ivAvatarBg);
            ivAvatarBg.setVisibility(View.VISIBLE);
        }
        ImageView ivAuth = findViewById(R.id.iv_auth);
        if(user.isRealAuthPerson()){
            ivAuth.setVisibility(View.VISIBLE);
        }else{
            ivAuth.setVisibility(View.GONE);
        }
        nicknameView = findViewById(R.id.tv_nickname);
        // The nickname goes through Html.fromHtml, so markup inside it is shown as formatted text
        // rather than as literal tags.
        nicknameView.setText(Html.fromHtml(user.getNickname()));
        ageView = findViewById(R.id.tv_age);
        lookDetailsView = findViewById(R.id.tv_look_details);
        manageView = findViewById(R.id.tv_manage);
        ageView.setText(user.getAge());
        ageView.setSelected(user.isMan(), true);
        manageView.setOnClickListener(clickListener);
        lookDetailsView.setOnClickListener(clickListener);
        // The manage button appears only when there are popup items. The self-check below runs
        // afterwards and therefore wins: on your own card both manage and details are hidden, even
        // when popup items exist.
        if (popItems != null && !popItems.isEmpty()) {
            manageView.setVisibility(View.VISIBLE);
        }
        // Compared as strings, so a runtime user id of "1234" matches a user whose numeric id is
        // 1234.
        if (TextUtils.equals(BaseRuntimeData.getInstance().getUserId(), String.valueOf(user.getId()))) {
            manageView.setVisibility(View.GONE);
            lookDetailsView.setVisibility(View.GONE);
        }
        // Pins the window to the bottom edge at full width, with a height that fits its content,
        // so it sits as a bottom sheet.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes((android.view.WindowManager.LayoutParams) params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // 大标签
        bigTagsRecycler = findViewById(R.id.rv_big_tags);
        medalRecycler = findViewById(R.id.rv_medal);
        medalTitleView = findViewById(R.id.tv_medal_title);

        categoryRecycler = findViewById(R.id.recyclerview);
        categoryRecycler.setItemAnimator(null);
        categoryRecycler.setHasFixedSize(true);
        // One span per item puts every action in a single row; for example, four items give four
        // equal columns.
        categoryRecycler.setLayoutManager(new GridLayoutManager(context, list.size()));
        CategoryAdapter adapter = new CategoryAdapter(context, list);
        categoryRecycler.setAdapter(adapter);
        categoryRecycler.addItemDecoration(new DividerItemDecoration(getContext(), 0, dividerColorRes));

        List<Medals> medals = user.getMedals();
        // The medal section is made visible only when the user has at least one medal; otherwise
        // it stays as the layout left it.
        if(medals != null && medals.size()>0){
            medalTitleView.setText(NobleHelper.buildTitle("荣耀殿堂","\n已收集"+user.getMedal_num()+"枚","#E68B20","#C09C69",14,11,true,false));
            setViewVisibility(R.id.arl_medal,View.VISIBLE);
            MedalAdapter medalAdapter = new MedalAdapter(getContext(), medals);
            // Because reverseLayout is true, the first medal sits at the end edge and later medals
            // run toward the start.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
            layoutManager.setStackFromEnd(true);
            medalRecycler.setLayoutManager(layoutManager);
            medalRecycler.setAdapter(medalAdapter);
        }

        // This click is wired even when no medals are shown; tapping the area calls submitForm.
        findViewById(R.id.view_medal_top_click).setOnClickListener(clickListener);

        UserNameplateTagsView untv = findViewById(R.id.untv);
        untv.update(user.getNameplate_urls());

        // Big tags are shown only for a non-empty list and are hidden explicitly otherwise.
        if (user.getNoble_big_tags() != null && user.getNoble_big_tags().size() > 0) {
            setViewVisibility(R.id.rv_big_tags, View.VISIBLE);
            BigTagAdapter bigTagAdapter = new BigTagAdapter(user.getNoble_big_tags(), null);
            bigTagsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            bigTagsRecycler.setAdapter(bigTagAdapter);
        } else {
            setViewVisibility(R.id.rv_big_tags, View.GONE);
        }

        // Gender display is turned off and noble display turned on before update reads the user.
        final UidTagView tagView = (UidTagView) findViewById(R.id.uid_tag_view);
        tagView.setShowGender(false);
        tagView.setShowNoble(true);
        tagView.update(user);

    }

    /**
     * Shows the action popup under the anchor and does nothing when there are no popup items. The
     * first call inflates the list, the adapter and an 80dp-wide focusable PopupWindow. Later
     * calls reuse them, reset the adapter's items from popupItems and refresh it. popupShown is
     * set first so that the rows bind with popup styling.
     */
    public void showPopupMenu(View anchorView) {
        if (popupItems == null || popupItems.isEmpty()) {
            return;
        }
        popupShown = true;
        if (null == popupWindow) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_dynamic_item, null);
            popupRecyclerView = contentView.findViewById(R.id.recyclerview);
            popupRecyclerView.setItemAnimator(null);
            popupRecyclerView.setHasFixedSize(true);
            popupRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            popupAdapter = new CategoryAdapter(context, popupItems);
            popupRecyclerView.setAdapter(popupAdapter);
            popupRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    1,popupDividerColorRes,0.5f));

            popupWindow = new PopupWindow(
                    contentView,
                    Util.dip2px(80),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            );
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
        }else{
            popupAdapter.setItems(popupItems);
            popupAdapter.notifyDataSetChanged();
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // An x offset of minus 40dp, half of the popup's 80dp width, shifts the popup left of the
        // anchor's left edge.
        popupWindow.showAsDropDown(anchorView, -Util.dip2px(40), 0, 0);
    }

    /**
     * Adapter for the popup list; it is created together with the popup and is kept even after
     * dismiss clears popupWindow.
     */
    private VoiceRoomUserCategoryDialog.CategoryAdapter popupAdapter;

    /**
     * Closes the popup first and drops the reference, so the popup does not stay on screen after
     * the dialog closes, and the next showPopupMenu builds a new one.
     */
    @Override
    public synchronized void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.dismiss();
    }

    /**
     * Renders CategoryItem rows for both the grid and the popup. setItems swaps the list
     * reference, and the caller then calls notifyDataSetChanged.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<VoiceRoomUserCategoryDialog.CategoryAdapter.CategoryViewHolder> {

        private Context context;
        private List<CategoryItem> items;

        CategoryAdapter(Context context, List<CategoryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public VoiceRoomUserCategoryDialog.CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_select_category,
                            parent, false);
            VoiceRoomUserCategoryDialog.CategoryAdapter.CategoryViewHolder viewHolder = new VoiceRoomUserCategoryDialog.CategoryAdapter.CategoryViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(VoiceRoomUserCategoryDialog.CategoryAdapter.CategoryViewHolder holder,
                                     @SuppressLint("RecyclerView") final int position) {

            final CategoryItem item = items.get(position);
            holder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            // Styling is applied in order, so later rules win: first the popup or grid base
            // colours, then red for the send-gift entry, then the item's own text colour resource
            // if it has one. For example, a send-gift item that has a text colour resource ends up
            // in that resource's colour.
            if (popupShown) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white_normal));
                holder.tipView.setTextColor(Color.parseColor("#ADAFBB"));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                holder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                holder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
            if (item.getName().equals(context.getString(R.string.send_gift))) {
                holder.nameView.setTextColor(Color.parseColor("#FF333B"));
            }
            // A value of -1 marks an item with no icon; the same value for the text colour below
            // means no override.
            if (item.getIconRes() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            }
            if (item.getTextColorRes() != -1) {
                holder.nameView.setTextColor(context.getResources().getColor(item.getTextColorRes()));
            }
            // The tap dismisses the dialog first, which also closes the popup, and then reports
            // the position captured at bind time, re-reading the item from the current list. Grid
            // and popup positions are indexes into different lists and can overlap, so callers
            // should tell them apart by the item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position, items.get(position), user);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces only the reference and does not refresh; the caller must call
         * notifyDataSetChanged, as showPopupMenu does.
         */
        public void setItems(List<CategoryItem> popupItems) {
            items = popupItems;
        }

        private class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView tipView;
            private ImageView iconView;
            private View containerView;

            CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }

        }

    }


    /**
     * The listener receives both item taps and medal-header forms. With none set, taps still
     * dismiss the dialog but nothing is reported.
     */
    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the shown user's id, sex, nickname and avatar into a new UserForm and hands it to the
     * listener. Without a listener the form is discarded, and the dialog stays open in both cases.
     */
    private void submitForm() {
        UserForm form = new UserForm();
        form.setUserid(user.getId());
        form.setSex(user.getSex());
        form.setNickName(user.getNickname());
        form.setAvatar_url(user.getAvatar_url());
        if (listener != null) {
            listener.onFormSubmit(form);
        }
    }

    /**
     * onItemClick arrives after the dialog has been dismissed, while onFormSubmit arrives with the
     * dialog still showing.
     */
    public interface OnCategoryClickListener {
        void onItemClick(int position, CategoryItem item, User user);

        void onFormSubmit(UserForm userForm);
    }

}
