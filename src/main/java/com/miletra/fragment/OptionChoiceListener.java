package com.miletra.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;

import com.miletra.model.OptionValue;
import com.miletra.model.ProductOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles a pick from the option dialog; i indexes both values and optionValues.
 */
class OptionChoiceListener implements android.content.DialogInterface.OnClickListener {

    final ProductDetailsFragment fragment;
    final Button button;
    final ProductOption option;
    final String values[];
    final ArrayList optionValues;

    OptionChoiceListener(ProductDetailsFragment fragment1, Button button, ProductOption productoption, 
            String as[], ArrayList arraylist)
    {
        fragment = fragment1;
        this.button = button;
        option = productoption;
        values = as;
        optionValues = arraylist;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The label shows the pick, for example "Size : M".
        button.setText((new StringBuilder()).append(option.getName()).append(" : ").append(values[i]).toString());
        try
        {
            // A radio pick replaces any earlier radio option; a select pick is stored under its
            // option id.
            if (option.getType().equalsIgnoreCase("radio"))
            {
                fragment.selectedRadio = option;
                fragment.selectedRadio.setSelectedValue((OptionValue)optionValues.get(i));
                Log.d("radioOptions", (new StringBuilder()).append(fragment.selectedRadio.getSelectedValue().getName()).append(", price : ").append(fragment.selectedRadio.getSelectedValue().getPrice()).toString());
            } else
            {
                option.setSelectedValue((OptionValue)optionValues.get(i));
                fragment.selectedOptions.put(option.getProductOptionId(), option);
                ProductOption productoption;
                // Only logs every held selection with its price; nothing is changed here.
                for (Iterator iterator = fragment.selectedOptions.entrySet().iterator(); iterator.hasNext(); Log.d("SelectedOptions", (new StringBuilder()).append(productoption.getSelectedValue().getName()).append(", price : ").append(productoption.getSelectedValue().getPrice()).toString()))
                {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    productoption = (ProductOption)entry.getValue();
                }

            }
            // Any exception, including a missing dialog, is logged and the dialog stays open.
            fragment.optionsDialog.cancel();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
