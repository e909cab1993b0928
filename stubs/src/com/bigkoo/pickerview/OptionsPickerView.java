// Stand-in for the Android-PickerView library (options picker): a dialog with two linked
// NumberPicker wheels (item; its sub-items) and a 确定 button that reports the chosen positions.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> items = new ArrayList<>();
    private ArrayList<List<String>> subItems = new ArrayList<>();
    private boolean linked;
    private boolean cyclic1;
    private boolean cyclic2;
    private int option1;
    private int option2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> items, ArrayList<List<String>> subItems, boolean linked) {
        this.items = items;
        this.subItems = subItems;
        this.linked = linked;
    }

    public void setCyclic(boolean cyclic) {
        cyclic1 = cyclic;
        cyclic2 = cyclic;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // only two wheels are shown, so the third flag has no wheel to apply to
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
    }

    /**
     * option3 is ignored here, unlike the library, which preselects the third wheel too.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a plain Dialog with two system NumberPicker wheels and only a 确定 button each time it
     * is shown; the library shows its own wheel panel, with up to three wheels and a cancel
     * button.
     */
    public void show() {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker wheel1 = new NumberPicker(context);
        final NumberPicker wheel2 = new NumberPicker(context);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            T item = items.get(i);
            names[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        fill(wheel1, names, cyclic1);
        wheel1.setValue(option1);
        fill(wheel2, subNames(wheel1.getValue()), cyclic2);
        wheel2.setValue(option2);
        if (linked) {
            wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(wheel2, subNames(newVal), cyclic2);
                    wheel2.setValue(0);
                }
            });
        }

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1 = wheel1.getValue();
                option2 = wheel2.getValue();
                if (listener != null) {
                    // The third position is always reported as 0 here; the library passes the
                    // third wheel's position.
                    listener.onOptionsSelect(option1, option2, 0);
                }
                dialog.dismiss();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.show();
    }

    private String[] subNames(int position) {
        List<String> names = subItems.get(position);
        return names.toArray(new String[names.size()]);
    }

    private static void fill(NumberPicker wheel, String[] names, boolean cyclic) {
        // clear the labels first: the old array may be shorter than the new range
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(cyclic);
    }
}
