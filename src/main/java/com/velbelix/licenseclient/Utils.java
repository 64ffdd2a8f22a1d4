package com.velbelix.licenseclient;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

/**
 * JAXB and date helpers shared by the license client.
 */
public class Utils {
    private static final Logger log = Logger.getLogger(Utils.class);

    /**
     * Gives the formatted JAXB XML text of the object.
     */
    public static String marshalXML(Class<?> clazz, Object object) {
        try {
            Marshaller marshaller = JAXBContext.newInstance(clazz).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            StringWriter writer = new StringWriter();
            marshaller.marshal(object, writer);
            return writer.toString();
        } catch (JAXBException e) {
            throw new IllegalStateException("cannot marshal " + clazz.getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Gives the object read from the XML text, or null when the text cannot be read as one.
     */
    public static <T> T unmarshalXml(Class<T> clazz, String xmlString) {
        try {
            Object object = JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xmlString));
            return clazz.cast(object);
        } catch (Exception e) {
            log.debug("cannot unmarshal " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Gives the same XML on one line, with the whitespace between tags removed.
     */
    public static String getFlatXml(String xmlString) {
        return xmlString.replaceAll(">\\s+<", "><").trim();
    }

    /**
     * Gives the date of an ISO-8601 date text such as "2012-01-31", at midnight in the default
     * time zone.
     */
    public static Date createDateFromISOString(String isoString) {
        return DatatypeConverter.parseDate(isoString).getTime();
    }
}
