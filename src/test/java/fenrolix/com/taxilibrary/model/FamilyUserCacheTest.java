/*
 * Exercises FamilyUserCache's separate choice of member per device type. A list of three members
 * is saved first, then a different member is chosen for each of three types, and each getter must
 * return its own choice. Deleting the choice stored under one type makes that getter fall back to
 * the default member, while the other two choices stay.
 */
package fenrolix.com.taxilibrary.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import fenrolix.com.taxilibrary.bean.temp.FamilyUserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FamilyUserCacheTest {

    private static FamilyUserBean user(int id, String nickname) {
        FamilyUserBean bean = new FamilyUserBean();
        bean.setId(id);
        bean.setNickname(nickname);
        return bean;
    }

    /** Each device type keeps its own chosen member; deleting one type leaves the others. */
    @Test
    public void lastUserIsKeptPerType() {
        FamilyUserCache cache = FamilyUserCache.getInstance();
        // Before any list is saved there is no default member.
        assertNull(cache.getDefaultUser());
        cache.saveFamilyUserBeanList(Arrays.asList(user(1, "me"), user(2, "kid"), user(3, "mum")));

        cache.saveLastUser(user(2, "kid"));                 // temperature
        cache.saveLastUser(user(3, "mum"), 1048593);        // glucose
        cache.saveLastBooldPressureUser(user(1, "me"));     // pressure

        assertEquals(2, cache.getLastUser().getId());
        assertEquals("mum", cache.getGlucoseUser().getNickname());
        assertEquals(1, cache.getPressureUser().getId());
        // The default is the first member of the saved list, id 1, whatever has been chosen per
        // type.
        assertEquals(1, cache.getDefaultUser().getId());
        assertEquals("kid", cache.getFamilyUserBean(2).getNickname());

        cache.deleteUser(1048593);
        assertEquals(1, cache.getGlucoseUser().getId()); // no glucose member chosen: the default member
        assertEquals(2, cache.getLastUser().getId());
        assertEquals(1, cache.getPressureUser().getId());
    }
}
