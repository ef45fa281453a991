/*
 * Loads the program's help through Help.getHelp, then opens LanriDor.hs from the classpath on its
 * own and checks that each topic ID is mapped.
 */
package lanridor.tools;

import static org.junit.jupiter.api.Assertions.*;

import javax.help.HelpSet;
import javax.help.Map;

import org.junit.jupiter.api.Test;

class HelpTest {
    @Test
    void theHelpSetLoadsAndMapsItsTopics() throws Exception {
        Help.getHelp(Help.TYPE_JAR_JAR);
        assertTrue(Help.hasHelp());
        HelpSet hs = new HelpSet(null, Help.class.getResource("/help/LanriDor.hs"));
        for (String topic : new String[] {"introduction", "intro"}) {
            assertTrue(hs.getCombinedMap().isValidID(topic, hs), topic);
            // openStream throws if the mapped page cannot be opened, which fails the test.
            hs.getCombinedMap().getURLFromID(Map.ID.create(topic, hs)).openStream().close();
        }
    }
}
