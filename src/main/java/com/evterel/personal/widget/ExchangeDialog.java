/*
 * Bottom dialog for exchanging a goods item for points. It shows the item's name and image and
 * lets the user pick a quantity, up to maxNum, through a NumberAdjust. Two text views show the
 * quantity times the per-item score. The count field is shared by the adjuster callback and the
 * confirm button, and confirming dismisses the dialog and hands the goods id and count to the
 * Callback. show first calls super.show, then makes the window transparent, full width and
 * anchored to the bottom.
 */
package com.evterel.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evterel.component.widget.NumberAdjust;
import com.evterel.personal.R;

public class ExchangeDialog extends Dialog {

    /**
     * Starts at 1 so the first totals show one item's cost; only the NumberAdjust callback changes
     * it afterwards.
     */
    private int count = 1;
    private Callback callback;
    private int needScores;
    private ImageView img_close;
    private TextView total_need_scores;
    private TextView need_integral;
    private Button btn_start_exchange;
    private NumberAdjust numberAdjust;
    private TextView text_num;

    public interface Callback {
        void backGoodsId(long id, int num);
    }

    public ExchangeDialog(Context context, String goodsName, String path, int maxNum, long goodsId, int needScores, Callback callback) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.needScores = needScores;

        View view = getLayoutInflater().inflate(R.layout.dialog_exchange, null);

        img_close = view.findViewById(R.id.img_close);
        img_close.setOnClickListener(v -> dismiss());

        TextView shop_name = view.findViewById(R.id.shop_name);
        shop_name.setText(goodsName);

        total_need_scores = view.findViewById(R.id.total_need_scores);
        need_integral = view.findViewById(R.id.need_integral);
        text_num = view.findViewById(R.id.text_num);
        // The resource string is formatted with the product as its argument; with needScores 50
        // both views start at 50.
        total_need_scores.setText(String.format(context.getString(R.string.total_need_scores), count * needScores));
        need_integral.setText("" + (count * needScores));

        numberAdjust = view.findViewById(R.id.numberAdjust);
        numberAdjust.setMax(maxNum);
        // Each change stores the new count and recomputes both totals, e.g. 3 items at 50 points
        // shows 150; text_num is first set here.
        numberAdjust.setCallBack(num -> {
            count = num;
            text_num.setText("" + count);
            total_need_scores.setText(String.format(context.getString(R.string.total_need_scores), needScores * count));
            need_integral.setText("" + (count * needScores));
        });

        btn_start_exchange = view.findViewById(R.id.btn_start_exchange);
        // Dismisses before calling back; a null callback is skipped, and the id is sent with the
        // count current at the click.
        btn_start_exchange.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.backGoodsId(goodsId, count);
            }
        });


        // Glide loads the image from path asynchronously into img_shop.
        Glide.with(context).load(path)
                .into((ImageView) view.findViewById(R.id.img_shop));

        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();

        // getWindow can return null, so the layout changes are applied only when a window exists.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));//设置窗口背景透明
            //设置对话框大小
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

    }
}
