package com.alrara.sksportal.view;

import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Calendar;

/**
 * Labels of the usage charts' x axis. For today and yesterday x is the hour of the day; for the
 * last week and month it is the day offset from the period's first day, as the chart's toast
 * reads it.
 */
public class LCXAxisValueFormatter extends ValueFormatter {

    private int period;

    public LCXAxisValueFormatter(int period) {
        this.period = period;
    }

    @Override
    public String getFormattedValue(float value) {
        if (period == Constants.PERIOD_TODAY || period == Constants.PERIOD_YESTERDAY) {
            return CommonUtil.getTimeDisplayAbbr((int) value);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(CommonUtil.getStartTimeInPeriod(period));
        cal.add(Calendar.DATE, (int) value);
        return CommonUtil.getDateDisplayAbbr(cal.getTimeInMillis());
    }
}
