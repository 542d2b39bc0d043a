/*
 * Lets a business user manage set-meal menus. It posts a sellMenu request for the logged-in user,
 * maps the reply's maxList array into categories, and shows them in an expandable list: each group
 * is a category, and its children are a header row followed by the category's items. The fetch
 * callback stores the list and posts message 100 to a handler, which passes the list to the
 * adapter. Each item row can open the edit screen, post a delete whose success posts message 7 to
 * refetch everything, or post a state toggle that updates the item in place.
 */
package com.ixvitra.zdshsh.ui.waimai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.entity.OrderCategoryDetail;
import com.ixvitra.zdshsh.entity.OrderCategoryItem;
import com.ixvitra.zdshsh.ui.UiUtil;
import com.ixvitra.zdshsh.ui.base.MyActivity;
import com.ixvitra.zdshsh.ui.base.MyApplication;
import com.ixvitra.zdshsh.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 外卖套餐管理
 */
public class _WaiMaiTaoCanManageActivity extends MyActivity
{
    private ExpandableListView mListView = null;
    private MyApplication mApplication;
    private OrderAdapter mAdapter;
    /**
     * Null until the first successful sellMenu reply. The adapter reads this field directly for
     * its counts but reads its own copy for row contents, so both must point at the same list;
     * case 100 does this by passing this list to add.
     */
    private List<OrderCategoryDetail> categories;
    /**
     * Handed to the application in onCreate and withdrawn in onDestroy, so it can also receive
     * messages posted from outside this screen; the switch below fixes what 100 and 7 mean.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Posted after categories has been replaced; add rebinds the list, and the
                // first-load dialog from onCreate is closed here as well.
                case 100:// 获取数据
                    mAdapter.add(categories);
                    UiUtil.hideLoadingDialog(dialog);
                    break;
                // Posted after a successful delete; the whole list is refetched instead of
                // removing the row locally, and getCategory opens its own loading dialog.
                case 7://提示列表改变
                    getCategory();
                    break;
                default:
                    break;
            }
        }
    };
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waimai_taocan_manage_activity);

        mApplication = (MyApplication) getApplication();
        mApplication.registerHandlerCallBack(handler);

        mListView = (ExpandableListView) this.findViewById(R.id.order_category_list);
        // categories is still null here, so the adapter reports zero groups until message 100
        // delivers the list.
        mAdapter = new OrderAdapter(_WaiMaiTaoCanManageActivity.this, categories);
        mListView.setAdapter(mAdapter);

        // Two dialogs are open during the first load: this one and the one getCategory opens.
        // onSuccess and onFailure close both.
        dialog = UiUtil.showLoadingDialog(this, "正在加载...");
        getCategory();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mApplication.unRegisterHandlerCallBack(handler);
    }

    /**
     * 获取套餐列表
     */
    private void getCategory()
    {
        // Each call opens its own dialog and the callback captures it, so overlapping calls each
        // close their own.
        final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在加载");
        AjaxParams params = new AjaxParams();
        params.put("act", "sellMenu");
        params.put("from", "business");
        // Requires a logged-in user in AppHolder, since getUser() is dereferenced without a check.
        params.put("id", AppHolder.getInstance().getUser().getId());
        Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String t)
            {
                Log.d(t);
                UiUtil.hideLoadingDialog(loadingDialog);
                UiUtil.hideLoadingDialog(dialog);
                try
                {
                    // handleResult turns a server-side error into AradException; otherwise only
                    // the maxList array is mapped, and the adapter is updated through the handler
                    // rather than here.
                    JsonNode node = HttpUtil.handleResult(t);
                    categories = JsonUtil.node2pojo(node.findValue("maxList"), new TypeReference<ArrayList<OrderCategoryDetail>>()
                    {
                    });
                    handler.sendEmptyMessage(100);
                } catch (AradException e)
                {
                    // Errors whose message equals the code002 string are dropped silently; any
                    // other server message is shown as a long toast.
                    if (!e.getMessage().equals(getResources().getString(R.string.code002)))
                    {
                        MessageUtil.showLongToast(_WaiMaiTaoCanManageActivity.this, e.getMessage());
                    }
                } catch (JsonProcessingException e)
                {
                    // On a parse failure categories and the visible list stay as they were.
                    UiUtil.hideLoadingDialog(loadingDialog);
                    e.printStackTrace();
                } catch (IOException e)
                {
                    UiUtil.hideLoadingDialog(loadingDialog);
                    e.printStackTrace();
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // A transport failure shows a generic error and closes both dialogs; the list
                // keeps its previous contents.
                MessageUtil.showLongToast(_WaiMaiTaoCanManageActivity.this, getResources().getString(R.string.getdata_error));
                UiUtil.hideLoadingDialog(loadingDialog);
                UiUtil.hideLoadingDialog(dialog);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Child position 0 of every group is a header row, so item i of a category's minList appears
     * at child position i + 1.
     */
    class OrderAdapter extends BaseExpandableListAdapter
    {
        private Context mContext = null;
        /**
         * Row contents come from this list, which add replaces; group and child counts come from
         * the activity's categories field instead.
         */
        private List<OrderCategoryDetail> data;

        public OrderAdapter(Context context, List<OrderCategoryDetail> data)
        {
            mContext = context;
            this.data = data;
        }

        /**
         * A category whose minList is null shows no rows at all, not even the header; one with
         * three items reports 4 children, the header plus three.
         */
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // one extra row for the header
            return categories == null ? 0 : (categories.get(groupPosition).getMinList() == null ? 0 : categories.get(groupPosition).getMinList().size() + 1);
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            // Assumes categories is non-null; the list asks for groups only when getGroupCount is
            // positive.
            return categories.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return categories.get(groupPosition).getMinList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            // Recycled views keep the styling of whatever row they last showed, so each branch
            // below resets every property the other branch changes.
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_taocao_manage_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.waimai_taocan_name);
                holder.price = (TextView) convertView.findViewById(R.id.waimai_taocan_price);
                holder.edit = (TextView) convertView.findViewById(R.id.waimai_taocan_edit);
                holder.delete = (TextView) convertView.findViewById(R.id.waimai_taocan_delete);
                holder.onoff = (TextView) convertView.findViewById(R.id.waimai_taocan_onoff);
                holder.box = (CheckBox) convertView.findViewById(R.id.waimai_taocan_box);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (childPosition == 0)
            {
                holder.name.setText("名称");
                holder.price.setText("价格");
                holder.edit.setText("编辑");
                holder.edit.setTextColor(Color.parseColor("#7d7d7d"));
                // setFlags(0) removes the underline left by an item row, but it also clears
                // anti-aliasing, so anti-aliasing is switched back on next.
                holder.edit.getPaint().setFlags(0);
                holder.edit.getPaint().setAntiAlias(true);
                holder.delete.setText("删除");
                holder.delete.setTextColor(Color.parseColor("#7d7d7d"));
                holder.delete.getPaint().setFlags(0);
                holder.delete.getPaint().setAntiAlias(true);
                // The checkbox is hidden on the header because its click listener indexes
                // childPosition - 1, which would be -1 here.
                holder.box.setVisibility(View.GONE);
                holder.onoff.setVisibility(View.VISIBLE);
                holder.onoff.setText("上架/下架");
            } else
            {
                holder.box.setVisibility(View.VISIBLE);
                holder.onoff.setVisibility(View.GONE);
                // Item rows are shifted by one for the header: child 1 shows minList[0].
                holder.name.setText(data.get(groupPosition).getMinList().get(childPosition - 1).getTitle());
                holder.price.setText("" + data.get(groupPosition).getMinList().get(childPosition - 1).getPrice());
                // State 1 shows the box checked and any other value shows it unchecked;
                // changeState flips this same field.
                if (data.get(groupPosition).getMinList().get(childPosition - 1).getState() == 1)
                {
                    holder.box.setChecked(true);
                } else
                {
                    holder.box.setChecked(false);
                }
                holder.edit.setText("编辑");
                // Setting only the underline flag also drops anti-aliasing, whereas the header
                // branch restores it.
                holder.edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.edit.setTextColor(Color.parseColor("#d42824"));
                holder.delete.setText("删除");
                holder.delete.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.delete.setTextColor(Color.parseColor("#d42824"));
            }
            // Listeners are reattached on every bind because they capture this call's positions;
            // otherwise a recycled view would act on the row it showed before.
            holder.edit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The header's edit and delete labels get listeners too, so this check makes
                    // taps on them do nothing.
                    if (childPosition != 0)
                    {
                        // The edit screen gets the category title as sort, plus the item's id,
                        // title, price, unit and total (as mount). It is not started for a result,
                        // so this list refreshes only through handler messages.
                        Intent intent = new Intent(_WaiMaiTaoCanManageActivity.this, _WaiMaiEditOrderActivity.class);
                        intent.putExtra("sort", data.get(groupPosition).getTitle());
                        intent.putExtra("id",data.get(groupPosition).getMinList().get(childPosition - 1).getId());
                        intent.putExtra("name", data.get(groupPosition).getMinList().get(childPosition - 1).getTitle());
                        intent.putExtra("price", data.get(groupPosition).getMinList().get(childPosition - 1).getPrice());
                        intent.putExtra("unit", data.get(groupPosition).getMinList().get(childPosition - 1).getUnit());
                        intent.putExtra("mount", data.get(groupPosition).getMinList().get(childPosition - 1).getTotal());
                        startActivity(intent);
                    }
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (childPosition != 0)
                    {
                        // There is no confirmation step; the row goes away only after the server
                        // reports success and the list is refetched.
                        sellMenuDelete(data.get(groupPosition).getMinList().get(childPosition - 1).getId());
                    }
                }
            });
            holder.box.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // By the time this runs the CheckBox has already flipped itself; changeState
                    // either brings the item's state in line or rebinds to undo the flip.
                    changeState(data.get(groupPosition).getMinList().get(childPosition - 1));
                }
            });
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate(mContext, R.layout.group_item, null);
                holder = new GroupViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id._order_category_arrow);
                holder.textView = (TextView) convertView.findViewById(R.id._order_category_name);
                convertView.setTag(holder);
            } else
            {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // The title is not set while the activity is finishing; an exception from the lookup
            // is printed and the view keeps its recycled text.
            if (!isFinishing())
            {
                try
                {
                    holder.textView.setText(data.get(groupPosition).getTitle());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The arrow points down for an expanded group and right for a collapsed one, and it is
            // reset on every bind because views are recycled.
            if (isExpanded)
            {
                holder.imageView.setBackgroundResource(R.drawable._arrow_bottom);
            } else
            {
                holder.imageView.setBackgroundResource(R.drawable._arrow_right);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * Replaces the row data and rebinds; pass the same list held in categories so counts and
         * contents agree.
         */
        public void add(List<OrderCategoryDetail> data)
        {
            this.data = data;
            notifyDataSetChanged();
        }

        class GroupViewHolder
        {
            public TextView textView = null;
            public ImageView imageView = null;
        }

        class ViewHolder
        {
            TextView name;
            TextView price;
            TextView edit;
            TextView delete;
            TextView onoff;
            CheckBox box;
        }

        /**
         * Posts act=merSwitch for one item. On server success its state is flipped locally: 1
         * becomes 0, and any other value (0, or for example 2) becomes 1. No rebind is needed then
         * because the CheckBox already shows the new value.
         */
        private void changeState(final OrderCategoryItem item)
        {
            final Dialog loadingDialog = UiUtil.showLoadingDialog(mContext, "正在提交");
            AjaxParams params = new AjaxParams();
            params.put("act", "merSwitch");
            params.put("id", item.getId());
            Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>()
            {

                @Override
                public void onSuccess(String t)
                {
                    Log.d(t);
                    UiUtil.hideLoadingDialog(loadingDialog);
                    try
                    {
                        HttpUtil.handleResult(t);
                        if (item.getState() == 1)
                        {
                            item.setState(0);
                        } else
                        {
                            item.setState(1);
                        }
                    } catch (AradException e)
                    {
                        // On a server error the item keeps its old state and notifyDataSetChanged
                        // rebinds, resetting the box to match. code002 errors skip the toast but
                        // still rebind.
                        if (!e.getMessage().equals(mContext.getResources().getString(R.string.code002)))
                        {
                            MessageUtil.showLongToast(mContext, e.getMessage());
                        }
                        notifyDataSetChanged();
                    }
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    // A transport failure likewise leaves the state alone and rebinds, which
                    // undoes the user's tap on the checkbox.
                    MessageUtil.showLongToast(mContext, mContext.getResources().getString(R.string.getdata_error));
                    UiUtil.hideLoadingDialog(loadingDialog);
                    notifyDataSetChanged();
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    @Override
    protected String getActionBarTitle()
    {
        return "套餐管理";
    }

    @Override
    protected boolean setActionBarLeftButton(ImageView leftButton)
    {
        // The back arrow does the same as the system back key.
        leftButton.setImageResource(R.drawable.actionbar_back);
        leftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        return true;
    }

    /**
     * Posts the delete request, then decides success from the isDel field of the raw reply alone.
     */
    private void sellMenuDelete(String id)
    {
        final Dialog loadingDialog = UiUtil.showLoadingDialog(this, "正在提交");
        AjaxParams params = new AjaxParams();
        params.put("act", "sellMenuDelte");
        params.put("id", id);
        Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String t)
            {
                Log.d(t);
                UiUtil.hideLoadingDialog(loadingDialog);
                try
                {
                    JSONObject object = new JSONObject(t);
                    // opt returns the raw value, so only a JSON string "0" counts as success; a
                    // numeric 0 or a missing field reports failure.
                    if ("0".equals(object.opt("isDel")))
                    {
                        Toast.makeText(_WaiMaiTaoCanManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // Success triggers a full refetch through message 7.
                        handler.sendEmptyMessage(7);
                    } else
                    {
                        Toast.makeText(_WaiMaiTaoCanManageActivity.this, "未能成功删除", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e1)
                {
                    // A body that is not valid JSON is treated as a failed delete.
                    e1.printStackTrace();
                    Toast.makeText(_WaiMaiTaoCanManageActivity.this, "未能成功删除", Toast.LENGTH_SHORT).show();
                }

                try
                {
                    // The reply is also passed through handleResult, but any AradException it
                    // raises is caught with no message shown.
                    HttpUtil.handleResult(t);
                } catch (AradException e)
                {
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // A transport failure only closes the dialog; no toast is shown and the list is
                // left as it is.
                UiUtil.hideLoadingDialog(loadingDialog);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
