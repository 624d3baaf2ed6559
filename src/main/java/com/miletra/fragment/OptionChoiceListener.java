/*
 * Records a pick from the dialog opened by showOptionDialog. It labels the option's button with
 * the chosen text, stores the chosen value in the fragment's selection state, and then closes the
 * dialog. The position i indexes values and optionValues alike, because both were built in the
 * same order.
 */
package com.miletra.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;

import com.miletra.model.OptionValue;
import com.miletra.model.ProductOption;

import java.util.ArrayList;

class OptionChoiceListener implements DialogInterface.OnClickListener {

    final ProductDetailsFragment fragment;
    final Button button;
    final ProductOption option;
    final String[] values;
    final ArrayList<OptionValue> optionValues;

    OptionChoiceListener(ProductDetailsFragment fragment, Button button, ProductOption option,
            String[] values, ArrayList<OptionValue> optionValues)
    {
        this.fragment = fragment;
        this.button = button;
        this.option = option;
        this.values = values;
        this.optionValues = optionValues;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        button.setText(option.getName() + " : " + values[i]);
        try
        {
            // A radio pick replaces the single fragment-wide selectedRadio, whichever radio option
            // it came from. Other types go into selectedOptions keyed by product option id, so
            // picking again for the same option overwrites its entry.
            if (option.getType().equalsIgnoreCase("radio"))
            {
                fragment.selectedRadio = option;
                fragment.selectedRadio.setSelectedValue(optionValues.get(i));
                Log.d("radioOptions", fragment.selectedRadio.getSelectedValue().getName() + ", price : " + fragment.selectedRadio.getSelectedValue().getPrice());
            } else
            {
                option.setSelectedValue(optionValues.get(i));
                fragment.selectedOptions.put(option.getProductOptionId(), option);
                for (ProductOption selected : fragment.selectedOptions.values())
                {
                    Log.d("SelectedOptions", selected.getSelectedValue().getName() + ", price : " + selected.getSelectedValue().getPrice());
                }

            }
            fragment.optionsDialog.cancel();
        }
        catch (Exception e)
        {
            // Any failure is only printed, and the button label has already changed by then.
            e.printStackTrace();
        }
    }
}
