package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
// The manifest's application class is not in the build yet.
@org.robolectric.annotation.Config(application = Application.class)
public class StringPairCreatorTest {
    /** Writes a tagged-field object: a long-form object header, then each field with a short header. */
    private static Parcel objectParcel(Object... idsAndValues) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0xffff0000 | ParcelReader.OBJECT_ID);
        int sizeAt = parcel.dataPosition();
        parcel.writeInt(0);
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int headerAt = parcel.dataPosition();
            parcel.writeInt(0);
            Object value = idsAndValues[i + 1];
            if (value instanceof String) {
                parcel.writeString((String) value);
            } else {
                parcel.writeInt((Integer) value);
            }
            int end = parcel.dataPosition();
            parcel.setDataPosition(headerAt);
            parcel.writeInt(((end - headerAt - 4) << 16) | (Integer) idsAndValues[i]);
            parcel.setDataPosition(end);
        }
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizeAt);
        parcel.writeInt(end - sizeAt - 4);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void readsFieldsInAnyOrderAndSkipsUnknownOnes() {
        // Unknown field 7 holds 2, which would read as an empty field 2 if it were not skipped.
        Parcel parcel = objectParcel(2, "second", 1, "first", 7, 2);
        StringPair pair = (StringPair) new StringPairCreator().createFromParcel(parcel);
        assertEquals("first", pair.first);
        assertEquals("second", pair.second);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}
