/*
 * Binds OrderInfo entries to rows that hold an item area and a delete area parked past the right
 * edge, which is revealed by scrolling the row. getView reuses rows through a ViewHolder tag and
 * resets both areas' layout on each bind. It records the row in GlobalContent.viewMap under its
 * order and wires the delete area's click to the OnItemDeleteClickListener with the row's
 * position. setList only swaps the list, so callers follow it with notifyDataSetChanged.
 */
package com.obvitix.ztxschool.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitix.ztxschool.R;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter{

    private float startX,endX;

    private LinearLayout curDel_btn;

    private Context context;
    private ArrayList<OrderInfo> datas;
    private LayoutInflater inflater;
    private int mRightWidth;

    private OnItemDeleteClickListener listener=null;

    public OrderListAdapter(Context context,ArrayList<OrderInfo> datas,int rightWidth,OnItemDeleteClickListener listener){

        this.context = context;
        this.datas = datas;

        inflater = LayoutInflater.from(this.context);
        this.mRightWidth = rightWidth;

        this.listener = listener;
        // A new adapter shows a new list, so the row views stored for an earlier one are let go.
        GlobalContent.viewMap.clear();
    }
    /**
     * Scrolls the row back to its origin, which hides the delete area again. view must be
     * non-null, or scrollTo throws.
     */
    public void initView(View view){

        view.scrollTo(0, 0);
    }

    /**
     * Only replaces the reference; the list view keeps showing old rows until notifyDataSetChanged
     * is called.
     */
    public void setList(ArrayList<OrderInfo> datas){
        this.datas=datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an order's id shifts after any deletion above it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a newly inflated row runs findViewById; a recycled row gets its holder back from
        // the tag set below.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_order_fragment_list,null);

            holder = new ViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.img_oder_list_item_img);
            holder.mTxtShopName=(TextView)convertView.findViewById(R.id.txt_order_shop_name);
            holder.mTxtOrderInfo=(TextView)convertView.findViewById(R.id.txt_order_shop_info);
            holder.mTxtDate=(TextView)convertView.findViewById(R.id.txt_order_date);
            holder.mTxtPrice=(TextView)convertView.findViewById(R.id.txt_order_price);
            holder.mTxtOrder=(TextView)convertView.findViewById(R.id.txt_order_is_or_not);
            holder.mLinDel=(RelativeLayout) convertView.findViewById(R.id.lin_order_item_delet);
            holder.mLyOrderItem=(LinearLayout)convertView.findViewById(R.id.ly_order_item);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        OrderInfo orderInfo=datas.get(position);
        //宽度为屏幕的宽
        LinearLayout.LayoutParams llParam1 =new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A match_parent width makes the item area fill the row, so the delete area begins just
        // beyond the right edge.
        holder.mLyOrderItem.setLayoutParams(llParam1);
        //添加删除按钮RelativeLayout的宽
        LinearLayout.LayoutParams llParam2 =new LinearLayout.LayoutParams(150,
                LinearLayout.LayoutParams.MATCH_PARENT);
        //没设置边框，所以这里相当于设置隐藏宽度
        llParam2.setMargins(0, 0, -150, 0);

        // A 150-wide delete area with a right margin of -150 takes up no width in the row, so it
        // stays off screen until the row's content is scrolled.
        holder.mLinDel.setLayoutParams(llParam2);

        holder.imageView.setBackgroundResource(orderInfo.getImg());
        holder.mTxtShopName.setText(orderInfo.getShopName());
        holder.mTxtOrderInfo.setText(orderInfo.getOrderInfo());
        holder.mTxtDate.setText(orderInfo.getDate());
        holder.mTxtPrice.setText(orderInfo.getOrderPrice());
        holder.mTxtOrder.setText(orderInfo.getIsOrder());

        // Stored so that the delete listener can find this row by its order and close it.
        GlobalContent.viewMap.put(datas.get(position), convertView);
        // A new listener is made on each bind and captures the current position, so a recycled row
        // reports the position it now shows rather than the one it was inflated for.
        holder.mLinDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the delete area does nothing.
                if(listener!=null){
                    listener.onRightClick(v, position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        TextView mTxtShopName,mTxtOrderInfo,mTxtDate,mTxtPrice,mTxtOrder;

        RelativeLayout mLinDel;

        LinearLayout mLyOrderItem;
    }

    /**
     * Called with the tapped delete area and its row's position; OrderFragment's implementation
     * removes that order and refreshes the adapter.
     */
    public interface OnItemDeleteClickListener{
        public void onRightClick(View v, int position);


    }

}
