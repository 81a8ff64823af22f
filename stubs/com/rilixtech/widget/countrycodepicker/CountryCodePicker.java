// Stand-in for the rilixtech CountryCodePicker widget (not served): shows the selected country's
// calling code, a tap selects the next country, and a registered phone field can be formatted as
// numbers of that country are written.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    /**
     * Only these three countries exist, whereas the rilixtech widget lets the user choose from a
     * full list in a dialog.
     */
    private static final String[][] COUNTRIES = {{"BR", "55"}, {"PT", "351"}, {"US", "1"}};

    private int selected;
    private TextView phoneView;
    private PhoneNumberFormattingTextWatcher formatter;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + COUNTRIES[selected][1]);
        setOnClickListener(v -> {
            selected = (selected + 1) % COUNTRIES.length;
            setText("+" + COUNTRIES[selected][1]);
            if (formatter != null) {
                enablePhoneAutoFormatter(true);
            }
        });
    }

    public void registerPhoneNumberTextView(TextView textView) {
        phoneView = textView;
    }

    public void enablePhoneAutoFormatter(boolean enable) {
        if (phoneView == null) {
            return;
        }
        if (formatter != null) {
            phoneView.removeTextChangedListener(formatter);
            formatter = null;
        }
        if (enable) {
            formatter = new PhoneNumberFormattingTextWatcher(COUNTRIES[selected][0]);
            phoneView.addTextChangedListener(formatter);
        }
    }
}
