/*
 * Under Robolectric, walks every nested class of R and checks that each field whose name the
 * packaged resources can resolve maps to the same id that R holds. It then checks that every
 * layout except activity_splash resolves at all.
 */
package cn.fendedex.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void shippedResourcesAnswerToTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "cn.fendedex.yyg");
				// getIdentifier gives 0 for a name it cannot find. The first loop therefore skips
				// unresolved fields, and only the layout loop treats 0 as a failure.
				if (id != 0)
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
			}
		}
		for (Field layout : R.layout.class.getFields()) {
			if (!layout.getName().equals("activity_splash"))
				assertNotEquals(layout.getName(), 0, res.getIdentifier(layout.getName(), "layout", "cn.fendedex.yyg"));
		}
	}
}
