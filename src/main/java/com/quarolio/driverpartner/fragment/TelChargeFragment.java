/*
 * Runs a phone-recharge screen made of a number field and a grid of recharge amounts. Once the
 * field holds at least 11 characters, the first 11 are sent to ProductTask, and a progress dialog
 * stays up until it returns. A non-null result replaces the grid's contents, sets enable, and
 * shows the carrier of the first product under the number. While enable is true, tapping an item
 * marks it selected and starts OrderNumberTask. A non-empty order number is then passed, with the
 * selected product and the looked-up number, to the payment activity. The listeners, the adapter
 * and both tasks' onPostExecute all share the same fields on the UI thread.
 */
package com.quarolio.driverpartner.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.model.PhoneProduct;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceProductUtil;
import com.quarolio.driverpartner.view.GridViewWithHeaderAndFooter;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.ServiceProductNetworkPaymentActivity;

import java.util.ArrayList;
import java.util.List;

public class TelChargeFragment extends Fragment implements View.OnClickListener {

	//测试参数
	private String  prodid= "", agentid = "test_agent_id_1", backurl = "", returntype = "2",
			orderid ="", mobilenum ="",
			source = "esales", mark = "", merchantKey = "111111";

	private Button btn_tel_100, btn_telRechargeProduct_sel, btn_tel_recharge_order_sel;
	private EditText et_telCharge ;
	private View view;
	/**
	 * Starts with six placeholder amounts that have only their content set, so they show no price.
	 * Each non-null lookup result replaces the whole list.
	 */
	private List<PhoneProduct> products = new ArrayList<PhoneProduct>();
	private GridViewWithHeaderAndFooter productView;
	private ProductAdapter productAdapter = new ProductAdapter();
	/**
	 * Set to true only by a non-null lookup result. It gates item taps, and getView uses it to
	 * choose the item styling.
	 */
	private boolean enable = false;
	/**
	 * A value of -1 means nothing is selected. A new lookup does not reset it, so the same
	 * position stays highlighted in the new list if it is still in range.
	 */
	private int selectedIndex = -1;
	private OrderNumberTask orderNumberTask;
	private ProductTask productTask;
	private TextView tvPhoneType;
	private EditText etPhoneNumber;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the first 11 characters of the text that started the latest lookup. Both tasks read it
	 * when their results arrive.
	 */
	private String phoneNumberStr;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The view is inflated only once, so initView also runs once, and the listeners and
		// default products are added a single time.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_telcharge, container, false);
			initView();
		}
		// The cached view can still be attached to the previous container, and adding a view that
		// already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// A new dialog is built on every onCreateView. ProductTask dismisses whichever dialog is
		// current at that point.
		mProgressDialog = ProgressDialog.createDialog(this.getActivity());
		return view;
	}

	private void initView() 
	{
		createDefaultProducts();
		tvPhoneType = (TextView) view.findViewById(R.id.tv_phone_type);
		etPhoneNumber = (EditText) view.findViewById(R.id.et_telCharge);//电话号码输入框

		//绑定事件
		etPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
				// Taps wait for the lookup of the number now in the field.
				enable = false;
				// 输入满手机号时自动查询商品，并在号码下显示运营商类型
				if (s.length() >= 11) 
				{
					etPhoneNumber.clearFocus();
					// Toggles the soft keyboard after the field loses focus.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					// For example, entering "138001380001" looks up "13800138000". Every further
					// edit while the length is at least 11 starts another task and shows the
					// dialog again. The first argument is passed straight through to
					// getChargeProducts.
					productTask=  new ProductTask();
					productTask.execute("1",s.subSequence(0, 11).toString());
					// This is set after execute is called, but onPostExecute is posted to the UI
					// thread, so it can only run once this handler returns.
					phoneNumberStr = s.subSequence(0, 11).toString();
					mProgressDialog.show();
				} else if(s.length() == 0) 
				{
					// Clearing the field resets the colour and the carrier label. The product list
					// keeps its last state.
					etPhoneNumber.setTextColor(Color.GRAY);
					tvPhoneType.setText("");
				}

			}
		});

		productView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_product); //获取商品列表
		productView.setAdapter(productAdapter); //绑定商品列表适配器

		productView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored until a lookup of the number in the field has returned a
				// non-null list. Each edit sets enable back to false.
				if (!enable) {
					return;
				}
				selectedIndex = position;//标记选中的是哪个商品
				productAdapter.notifyDataSetChanged();//刷新列表
				// Earlier order tasks are not cancelled. The payment screen receives whichever
				// product is selected at the moment a result arrives.
				orderNumberTask =  new OrderNumberTask();
				orderNumberTask.execute("1");
			}
		});

	}


	@Override
	public void onClick(View v) {
	}
	private class ViewHolder {
		public TextView tvContent;
		public TextView tvPrice;
		public RelativeLayout rlProduct;
	}
	private class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the product.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row stores its ViewHolder as a tag, and a reused row reads
			// it back.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_product, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView)convertView.findViewById(R.id.tv_product_content);
				holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_product_price);
				holder.rlProduct = (RelativeLayout)convertView.findViewById(R.id.rl_product);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			PhoneProduct phoneProduct = products.get(position);
			// For example, content "50" is shown as "50元".
			holder.tvContent.setText(phoneProduct.getProdContent() + "元");
			// The price line is left blank when the price is null or empty, as it is for the
			// default products.
			if (phoneProduct.getProdPrice() != null && !"".equals(phoneProduct.getProdPrice())) {
				holder.tvPrice.setText("售价：" + phoneProduct.getProdPrice() + "元");
			} else {
				holder.tvPrice.setText("");
			}

			// The base style comes from enable, and the selection check below overrides it. A
			// selected item therefore stays highlighted even after an edit clears enable.
			if (enable) {
				holder.rlProduct.setBackgroundResource(R.drawable.drawable_product_normal);
				holder.tvContent.setTextColor(getResources().getColor(R.color.product_color));
				holder.tvPrice.setTextColor(getResources().getColor(R.color.product_color));
			} else {
				holder.rlProduct.setBackgroundResource(R.drawable.drawable_product_default);
				holder.tvContent.setTextColor(Color.parseColor("#333333"));
				holder.tvPrice.setTextColor(Color.parseColor("#333333"));
			}

			if (selectedIndex == position) {
				holder.rlProduct.setBackgroundResource(R.drawable.drawable_product_pressed);
				holder.tvContent.setTextColor(Color.parseColor("#ffffff"));
				holder.tvPrice.setTextColor(Color.parseColor("#ffffff"));
			}

			return convertView;
		}

	}

	/**
	 *@描述：获取充值流水单号，并跳转到支付页面。
	 */
	private class OrderNumberTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) 
		{
			return ServiceProductUtil.getRechargeOrderId(params[0]);
		}

		@Override
		public void onPostExecute(String result) 
		{
			// The result is dropped if the fragment is no longer attached to an activity.
			if (getActivity() == null) {
				return;
			}
			if (result == null || "".equals(result)) {
				Toast.makeText(getActivity(), "获取订单号失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// This bounds check covers a list that has shrunk since the item was selected, for
			// example when a new lookup returned fewer products.
			if (selectedIndex >= 0 && selectedIndex < products.size()) 
			{
				PhoneProduct phoneProduct  = products.get(selectedIndex);
				Intent intent = new Intent(TelChargeFragment.this.getActivity(), ServiceProductNetworkPaymentActivity.class);//准备下一步的数据；
				intent.putExtra("PRODUCT_NAME_KEY", phoneProduct.getProdContent()+"元充值卡");//商品名称
				intent.putExtra("PRODUCT_PRICE_KEY", phoneProduct.getProdPrice());//商品价格
				intent.putExtra("PRODUCT_TYPE_KEY", 1);//商品类型
				intent.putExtra("PRODUCT_ORDER_NO_KEY", result);//订单号
				intent.putExtra("PRODUCT_ID_KEY",phoneProduct.getProdId());//商品id
				// The number that was looked up, whose products are listed.
				intent.putExtra("PRODUCT_PHONE_OR_CARD_NO_KEY",phoneNumberStr);//手机号
				startActivity(intent);
			}
		}
	}

	/**
	 *@描述：按手机号查询可充值的商品。
	 */
	private class ProductTask extends AsyncTask<String, Void, List<PhoneProduct>> 
	{

		@Override
		protected List<PhoneProduct> doInBackground(String... params) 
		{
			return ServiceProductUtil.getChargeProducts(params[0] , params[1]);
		}

		@Override
		public void onPostExecute(List<PhoneProduct> result) 
		{
			// The dialog is dismissed before the activity check, so it closes even when the
			// fragment has been detached.
			mProgressDialog.dismiss();
			if (getActivity() == null) {
				return;
			}
			// A null result counts as failure: enable stays false and the current products remain
			// listed.
			if (result != null) 
			{
				// An empty list still sets enable and clears the grid, which leaves it empty.
				enable = true;
				products.clear();
				products.addAll(result);
				productAdapter.notifyDataSetChanged();//刷新商品列表
				if(result.size() > 0)
				{
					// A number starting with "170" gets the grey colour and the toast, even though
					// its products are listed and can be tapped.
					if (phoneNumberStr.startsWith("170")) {
						etPhoneNumber.setTextColor(Color.GRAY);
						Toast.makeText(getActivity(), phoneNumberStr + "不支持充值", Toast.LENGTH_SHORT).show();
					} else {
						//变成正常颜色
						etPhoneNumber.setTextColor(getResources().getColor(R.color.product_color));
					}

					// The province and carrier label is taken from the first product only.
					PhoneProduct phoneProduct = result.get(0);
					tvPhoneType.setText(phoneProduct.getProdProvinceid() + " " +
							phoneProduct.getProdIsptype());
				}
				else{
					etPhoneNumber.setTextColor(Color.GRAY);
					Toast.makeText(getActivity(), phoneNumberStr + "不支持充值", Toast.LENGTH_SHORT).show();
				}
			} 
			else {
				etPhoneNumber.setTextColor(Color.GRAY);
				Toast.makeText(getActivity(), phoneNumberStr + "不支持充值", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fills the grid with six amounts before any lookup happens. These cannot be tapped, because
	 * enable starts as false.
	 */
	private void createDefaultProducts() {

		PhoneProduct product = new PhoneProduct();
		product.setProdContent("30");
		products.add(product);
		PhoneProduct product1 = new PhoneProduct();
		product1.setProdContent("50");
		products.add(product1);
		PhoneProduct product2 = new PhoneProduct();
		product2.setProdContent("100");
		products.add(product2);
		PhoneProduct product3 = new PhoneProduct();
		product3.setProdContent("200");
		products.add(product3);
		PhoneProduct product4 = new PhoneProduct();
		product4.setProdContent("300");
		products.add(product4);
		PhoneProduct product5 = new PhoneProduct();
		product5.setProdContent("500");
		products.add(product5);
	}//end-createDefaultProducts



}
