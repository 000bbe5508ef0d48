/*
 * Starts the host with the calculator's JAD file as app properties, then paints the first screen
 * and checks that it draws 0 and has the expected colour at pixel (0, 247).
 */
package common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DescriptorTest {

    @Test
    public void readsTheAppPropertiesAtStart() {
        Phone.start(new String[] {"-d", "phone/device.xml", "--propertiesjad", "src/test/resources/calculator.jad"});
        assertTrue(Phone.drawn().contains("0"));
        assertEquals(0x000080, Phone.pixel(0, 247));
    }
}
