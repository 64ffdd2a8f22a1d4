package com.velbelix.licenseclient;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB adapter between Date and ISO-8601 text such as "2012-01-31T00:00:00.000+01:00". The
 * milliseconds and the time zone offset are written, so a date read back is the same instant.
 */
public class ISODateAdapter extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String isoString) {
        return DatatypeConverter.parseDateTime(isoString).getTime();
    }

    @Override
    public String marshal(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DatatypeConverter.printDateTime(calendar);
    }
}
