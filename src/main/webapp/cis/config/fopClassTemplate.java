/*
 * Skeleton IFOP2DataObject class named by the $$className$$ token that returns fixed settings:
 * month-first dates, 12-hour times with AM/PM, a point as decimal separator, English, and a null
 * thousands separator.
 */
import com.zallador.cis.print.fop.IFOP2DataObject;

public class $$className$$ implements IFOP2DataObject
{
    public String getDateFormat()
    {
        return "MM/DD/YYYY";
    }

    public String getDayTimeFormat()
    {
        return "HH:MM AMPM";
    }

    public String getDecimalSeparator()
    {
        return ".";
    }

    public String getLanguage()
    {
        return "en";
    }

    public String getThousandSeparator()
    {
        return null;
    }
}
