/*
 * Decides whether a book title should be hidden by checking whether it starts with any entry in a
 * list of title prefixes. The list is built once, on the first call. It is filled only when Reader
 * reports the channel "xiaomi"; for any other channel it stays empty and every title passes.
 */
package cn.cydevex.reader.model;

import java.util.ArrayList;

public class BlockedTitleFilter {

    /**
     * Raw list of String prefixes; null until the first isBlockedTitle call, then reused for the
     * life of the process.
     */
    private static ArrayList blockedPrefixes;

    public static boolean isBlockedTitle(String title) {
        if (blockedPrefixes == null) {
            blockedPrefixes = new ArrayList();
            String channel = Reader.getInstance().getChannel();
            // Returning here still leaves the empty list cached, so later calls skip setup and
            // return false.
            if (channel == null)
                return false;

            if (channel.equals("xiaomi")) {
                blockedPrefixes.add("拒入黑道和不良少年战斗的日子");
                blockedPrefixes.add("永不放弃之混在黑社会");
                blockedPrefixes.add("东北往事之黑道风云二十年");
                blockedPrefixes.add("杀手从良路");
                blockedPrefixes.add("不良之只手遮天");
                blockedPrefixes.add("不良之年少轻狂");
                blockedPrefixes.add("坏蛋是怎样炼成的");
                blockedPrefixes.add("坏蛋是怎样练成的");
                blockedPrefixes.add("无心惹桃花");
                blockedPrefixes.add("校园艳福王");
                blockedPrefixes.add("无忌传人");
                blockedPrefixes.add("校园狂少");
                blockedPrefixes.add("风流学生纵横校园");
                blockedPrefixes.add("雄途");
                blockedPrefixes.add("我当马仔那些年");
                blockedPrefixes.add("血色青春");
                blockedPrefixes.add("校园黑道公子");
                blockedPrefixes.add("校园黑道王子");
                blockedPrefixes.add("好色小姨");
                blockedPrefixes.add("艳绝乡村");
            }
        }

        boolean blocked = false;
        for (Object obj : blockedPrefixes) {
            String prefix = (String) obj;
            // A title matches if it begins with any listed entry; the first hit ends the loop.
            if (title.startsWith(prefix)) {
                blocked = true;
                break;
            }
        }

        return blocked;
    }
}
