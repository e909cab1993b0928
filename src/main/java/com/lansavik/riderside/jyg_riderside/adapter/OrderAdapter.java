/*
 * Lists delivery orders in a RecyclerView and lets the rider act on each one according to the
 * adapter's fixed type: accept a new order, confirm pickup, or confirm delivery. Binding fills the
 * shared text fields, wires a row click that opens the detail screen, and sets the button's label
 * and request for the type. Button requests carry the login's rider id and token plus the order's
 * fields. On a success status the handler finds the order again, removes it from the shared list,
 * notifies the view and hands the list to the listener. A token failure saves a null login.
 */
package com.lansavik.riderside.jyg_riderside.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.activity.JianKangZhengActivity;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.OrderDetailActivity;
import com.lansavik.riderside.jyg_riderside.activity.RenZhengActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bases.MyDialog;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.bean.OrderBean;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.DateUtils;
import com.lansavik.riderside.jyg_riderside.utils.HttpsUtils;
import com.lansavik.riderside.jyg_riderside.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list given to the constructor or setBean is kept by reference and changed in place by
 * removals and addBean, so the caller's list always holds what the view shows.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {
    private Context context;
    private List<OrderBean.MsgBean> bean = null;
    /**
     * Set once at construction; onBindViewHolder branches on it, and any value other than 0, 1 or
     * 2 binds only the text fields and the row click.
     */
    private int type = 0;//0.新订单 1.已接单 2.已取货

    /**
     * Leaves the list null, so getItemCount reports zero rows until setBean supplies a list.
     */
    public OrderAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public OrderAdapter(Context context, List<OrderBean.MsgBean> bean, int type) {
        this.context = context;
        this.bean = bean;
        this.type = type;
    }

    /**
     * Receives the updated list after each successful action; it is read inside the response
     * handlers, so it has to be set before any button is pressed.
     */
    private NoDataListener listener = null;

    public void setListener(NoDataListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_main, parent, false);
        OrderHolder holder = new OrderHolder(view);

        // Views are looked up once per holder here and kept in its fields, so each bind only sets
        // values.
        holder.tv_price = view.findViewById(R.id.tv_item_rv_main_price);
        holder.tv_time = view.findViewById(R.id.tv_item_rv_main_time);
        holder.tv_shop_name = view.findViewById(R.id.tv_item_rv_main_shop_name);
        holder.tv_shop_distance = view.findViewById(R.id.tv_item_rv_main_shop_distance);
        holder.tv_shop_address = view.findViewById(R.id.tv_item_rv_main_shop_address);
        holder.tv_user_address = view.findViewById(R.id.tv_item_rv_main_user_address);
        holder.tv_user_distance = view.findViewById(R.id.tv_item_rv_main_user_distance);
        holder.btn_confirm = view.findViewById(R.id.btn_item_rv_main_confirm);
        holder.ll_all = view.findViewById(R.id.ll_item_rv_main_all);

        return holder;
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, final int position) {
        // The price text is the jin_bi string with the order's freight appended.
        holder.tv_price.setText(context.getString(R.string.jin_bi) + bean.get(position).getFreight());
        holder.tv_shop_name.setText(bean.get(position).getShopname());
        holder.tv_shop_distance.setText(bean.get(position).getShop_distance());
        holder.tv_shop_address.setText(bean.get(position).getAddress());
        holder.tv_user_address.setText(bean.get(position).getDestination());
        holder.tv_user_distance.setText(bean.get(position).getUser_distance());

        //点击跳转详情
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the list type so it can match this list; the three time
                // values are turned into strings with "" + and sent under the keys time, pic_time
                // and arrive_time.
                Intent i = new Intent(context, OrderDetailActivity.class);
                i.putExtra("type", type);
                i.putExtra("orderid", bean.get(position).getOrderid());
                i.putExtra("time", "" + bean.get(position).getTime());
                i.putExtra("pic_time", "" + bean.get(position).getPick_time());
                i.putExtra("arrive_time", "" + bean.get(position).getArrive_time());
                context.startActivity(i);
            }
        });

        if (type == 0) {//0.新订单
            // New orders show the order time plus 600, formatted by DateUtils with the 到达 label;
            // accepted orders use the same offset without a label, and picked-up orders show the
            // time unchanged.
            holder.tv_time.setText(DateUtils.getTime(Double.valueOf(bean.get(position).getTime() + 600), "到达"));
            holder.btn_confirm.setText("接单");
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is read when the button is clicked, not when the row is bound; with no
                    // login the click does nothing.
                    final Login login = MyApplication.getLogin();
                    // Holding the order object rather than only its position is what lets the
                    // response find the same order again with indexOf.
                    final OrderBean.MsgBean order = bean.get(position);
                    if (login != null) {
                        // Only a rider whose isRenZheng is 1 sends the request; any other value
                        // shows the local 请先完成实名认证 prompt and nothing is sent.
                        if (login.getIsRenZheng() == 1) {
                            HttpsUtils httpsUtils = new HttpsUtils(Contants.ORDER_TAKE_OVER) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showToast(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // The status is read as an int. A reply that is not JSON
                                        // or lacks "status" lands in the catch, which reports it
                                        // as a failed request.
                                        int status = new JSONObject(response).getInt("status");
                                        // Handled statuses for accepting are 0, 1, 5, 2 and 3; any
                                        // other status, such as 4, shows nothing.
                                        if (status == 0) {
                                            ToastUtil.showToast(context, R.string.jie_dan_shi_bai);
                                        } else if (status == 1) {
                                            ToastUtil.showToast(context, R.string.jie_dan_cheng_gong);
                                            // The order is looked up again, as an earlier row may
                                            // have been removed while this request was under way.
                                            int index = bean.indexOf(order);
                                            bean.remove(index);

                                            // This is called after the list change so the row
                                            // animates out.
                                            notifyItemRemoved(index);
                                            // The same list object, now one entry shorter, is
                                            // handed to the listener.
                                            listener.refresh(bean);//刷新
                                        } else if (status == 5) {
                                            ToastUtil.showToast(context, R.string.token_yan_zheng_shi_bai);
                                            // After a token rejection a null login is saved, and
                                            // the current list is left as it is.
                                            MyApplication.saveLogin(null);
                                        } else if (status == 2) {//2.未实名
                                            ((MainActivity) context).showTextViewDialog("您当前还未完成实名认证，是否前往认证？", "取消", "确认", 0, new MyDialog.OnDialogClickListener() {
                                                @Override
                                                public void setNegativeOnClickListener() {
                                                    // "确认" is the negative text, shown on the left
                                                    // button, which opens verification. The "取消"
                                                    // positive callback only closes the dialog.
                                                    context.startActivity(new Intent(context, RenZhengActivity.class));
                                                    ((MainActivity) context).cancel();
                                                }

                                                @Override
                                                public void setPositiveOnClickListener() {
                                                    ((MainActivity) context).cancel();
                                                }
                                            }, "OrderShiMing");

                                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                        } else if (status == 3) {//3.未健康认证
                                            ((MainActivity) context).showTextViewDialog("您当前还未完成健康认证，是否前往认证？", "取消", "确认", 0, new MyDialog.OnDialogClickListener() {
                                                @Override
                                                public void setNegativeOnClickListener() {
                                                    context.startActivity(new Intent(context, JianKangZhengActivity.class));
                                                    ((MainActivity) context).cancel();
                                                }

                                                @Override
                                                public void setPositiveOnClickListener() {
                                                    ((MainActivity) context).cancel();
                                                }
                                            }, "OrderJiangKang");

                                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showToast(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
                                    }

                                }
                            };
                            // The parameters are added after the callback object is built but
                            // before send(), which sends the request. They must all be in place
                            // before that call.
                            httpsUtils.addParam("rid", login.getRiderid());
                            httpsUtils.addParam("token", login.getToken());
                            // Order fields are read from the position captured at bind time, at
                            // the moment of the click.
                            httpsUtils.addParam("orderid", bean.get(position).getOrderid());
                            httpsUtils.addParam("time", bean.get(position).getTime() + "");
                            httpsUtils.addParam("pick_time", bean.get(position).getPick_time() + "");
                            httpsUtils.addParam("arrive_time", bean.get(position).getArrive_time() + "");
                            httpsUtils.send();

                        } else {//未完成实名认证
                            Toast.makeText(context, "请先完成实名认证", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else if (type == 1) {//1.已接单
            // Accepted orders show the offset time without a label, and the button confirms
            // pickup.
            holder.tv_time.setText(DateUtils.getTime(Double.valueOf(bean.get(position).getTime() + 600)));
            holder.btn_confirm.setText("确认取货");
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same login and order capture as for new orders, but the pickup request is
                    // sent without checking isRenZheng.
                    Login login = MyApplication.getLogin();
                    final OrderBean.MsgBean order = bean.get(position);
                    if (login != null) {
                        HttpsUtils httpsUtils = new HttpsUtils(Contants.ORDER_PICK) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToast(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                try {
                                    // For pickup, status 2 means a pickup timeout and shows a
                                    // toast instead of opening a dialog; statuses other than 0, 1,
                                    // 2 and 5 show nothing.
                                    int status = new JSONObject(response).getInt("status");
                                    if (status == 0) {
                                        ToastUtil.showToast(context, R.string.que_ren_shi_bai);
                                    } else if (status == 1) {
                                        ToastUtil.showToast(context, R.string.qu_huo_cheng_gong);
                                        int index = bean.indexOf(order);
                                        bean.remove(index);
                                        notifyItemRemoved(index);
                                        listener.refresh(bean);//刷新
                                    } else if (status == 5) {
                                        ToastUtil.showToast(context, R.string.token_yan_zheng_shi_bai);
                                        MyApplication.saveLogin(null);
                                    } else if (status == 2) {
                                        Toast.makeText(context, "取餐超时", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
                                }
                            }
                        };
                        httpsUtils.addParam("rid", login.getRiderid());
                        httpsUtils.addParam("token", login.getToken());
                        httpsUtils.addParam("orderid", bean.get(position).getOrderid());
                        httpsUtils.addParam("time", bean.get(position).getTime() + "");
                        httpsUtils.addParam("pick_time", bean.get(position).getPick_time() + "");
                        httpsUtils.addParam("arrive_time", bean.get(position).getArrive_time() + "");
                        httpsUtils.send();
                    }
                }
            });
        } else if (type == 2) {//2.已取货
            // Picked-up orders show the order time with no offset and no label.
            holder.tv_time.setText(DateUtils.getTime(Double.valueOf(bean.get(position).getTime())));

            holder.btn_confirm.setText("确认送货");
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Login login = MyApplication.getLogin();
                    final OrderBean.MsgBean order = bean.get(position);
                    if (login != null) {
                        // The delivery handler shows its messages through Toast directly, with the
                        // same string resources as the other types.
                        HttpsUtils httpsUtils = new HttpsUtils(Contants.ORDER_CONFIRM) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // Delivery handles only statuses 0, 1 and 5; any other status
                                    // shows nothing.
                                    int status = new JSONObject(response).getInt("status");
                                    if (status == 0) {
                                        Toast.makeText(context, R.string.que_ren_shi_bai, Toast.LENGTH_SHORT).show();
                                    } else if (status == 1) {
                                        Toast.makeText(context, R.string.song_huo_wan_cheng, Toast.LENGTH_SHORT).show();
                                        int index = bean.indexOf(order);
                                        bean.remove(index);
                                        notifyItemRemoved(index);
                                        listener.refresh(bean);//刷新
                                    } else if (status == 5) {
                                        Toast.makeText(context, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                        MyApplication.saveLogin(null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        httpsUtils.addParam("rid", login.getRiderid());
                        httpsUtils.addParam("token", login.getToken());
                        httpsUtils.addParam("orderid", bean.get(position).getOrderid());
                        // Delivery sends freight instead of the three time fields; a null freight
                        // is sent as an empty string so the parameter is always present.
                        if (bean.get(position).getFreight() != null)
                            httpsUtils.addParam("freight", bean.get(position).getFreight());
                        else
                            httpsUtils.addParam("freight", "");
                        httpsUtils.send();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the two-argument constructor, gives zero rows.
        return bean == null ? 0 : bean.size();
    }

    /**
     * Fields are filled by onCreateViewHolder rather than by the constructor.
     */
    class OrderHolder extends RecyclerView.ViewHolder {
        private TextView tv_shop_distance, tv_shop_name, tv_shop_address, tv_price, tv_time, tv_user_address, tv_user_distance;
        private Button btn_confirm;
        private LinearLayout ll_all;

        private OrderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null or empty input is ignored; otherwise the items are appended to the current list in
     * place, so a list must already be set by the three-argument constructor or setBean.
     */
    public void addBean(List<OrderBean.MsgBean> add) {
        if (add != null && add.size() > 0) {//验证数据
            bean.addAll(add);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference and redraws every row; later removals and appends change this
     * list object.
     */
    public void setBean(List<OrderBean.MsgBean> bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * refresh receives the adapter's own list after a successful action removes an order.
     */
    public interface NoDataListener {
        void showTextDialog(String m);

        void refresh(List<OrderBean.MsgBean> bean);
    }
}
