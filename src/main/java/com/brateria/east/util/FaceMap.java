/*
 * Maps emoticon drawable resource IDs to the text codes that stand for them, in two tables: a
 * local set of six numbered groups and a set of bracketed Weibo codes. A static block fills both
 * maps once, when the class is first loaded, so they are full before any method or field here can
 * be read. getSmileID rebuilds the local ID list from the same six base IDs and per-group counts
 * the block uses, so the two must be changed together. getWeiboSmileID instead takes its IDs
 * straight from the Weibo map's keys. A code is found by using a drawable ID as the map key.
 */
package com.brateria.east.util;

import com.brateria.east.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FaceMap {
    /**
     * Weibo codes keyed by drawable ID; each entry is put from its own named drawable, so no ID
     * arithmetic is involved and no key depends on another entry's ID.
     */
    public static HashMap<Integer, String> faceMapWeibo = new HashMap<Integer, String>();
    /**
     * Local codes keyed by drawable ID, filled with 202 entries across six groups of 38, 48, 40,
     * 36, 30 and 10. Every key is a group's base ID plus an offset, so a lookup finds an image
     * only when its ID equals that sum.
     */
    public static HashMap<Integer, String> faceMap = new HashMap<Integer, String>();
    private static int f00 = R.drawable.f00;
    /**
     * Base ID of each local group. The static block and getSmileID both add offsets to these
     * values, which relies on each group's images having consecutive resource IDs starting at the
     * base.
     */
    private static int em001 = R.drawable.em001;
    private static int em101 = R.drawable.em101;
    private static int em201 = R.drawable.em201;
    private static int em302 = R.drawable.em302;
    private static int em401 = R.drawable.em401;
    private static int em501 = R.drawable.em501;

    static {

        // em001
        faceMap.put(em001 + 0, ":em01:");
        // The em001 group uses two-digit codes, so offset n maps to code n + 1: offset 9 gives key
        // em001 + 9 and code :em10:, and the last offset, 37, gives :em38:.
        faceMap.put(em001 + 1, ":em02:");
        faceMap.put(em001 + 2, ":em03:");
        faceMap.put(em001 + 3, ":em04:");
        faceMap.put(em001 + 4, ":em05:");
        faceMap.put(em001 + 5, ":em06:");
        faceMap.put(em001 + 6, ":em07:");
        faceMap.put(em001 + 7, ":em08:");
        faceMap.put(em001 + 8, ":em09:");
        faceMap.put(em001 + 9, ":em10:");
        faceMap.put(em001 + 10, ":em11:");
        faceMap.put(em001 + 11, ":em12:");
        faceMap.put(em001 + 12, ":em13:");
        faceMap.put(em001 + 13, ":em14:");
        faceMap.put(em001 + 14, ":em15:");
        faceMap.put(em001 + 15, ":em16:");
        faceMap.put(em001 + 16, ":em17:");
        faceMap.put(em001 + 17, ":em18:");
        faceMap.put(em001 + 18, ":em19:");
        faceMap.put(em001 + 19, ":em20:");
        faceMap.put(em001 + 20, ":em21:");
        faceMap.put(em001 + 21, ":em22:");
        faceMap.put(em001 + 22, ":em23:");
        faceMap.put(em001 + 23, ":em24:");
        faceMap.put(em001 + 24, ":em25:");
        faceMap.put(em001 + 25, ":em26:");
        faceMap.put(em001 + 26, ":em27:");
        faceMap.put(em001 + 27, ":em28:");
        faceMap.put(em001 + 28, ":em29:");
        faceMap.put(em001 + 29, ":em30:");
        faceMap.put(em001 + 30, ":em31:");
        faceMap.put(em001 + 31, ":em32:");
        faceMap.put(em001 + 32, ":em33:");
        faceMap.put(em001 + 33, ":em34:");
        faceMap.put(em001 + 34, ":em35:");
        faceMap.put(em001 + 35, ":em36:");
        faceMap.put(em001 + 36, ":em37:");
        faceMap.put(em001 + 37, ":em38:");

        // em101
        faceMap.put(em101 + 0, ":em101:");
        // From this group on, codes carry the group's hundreds digit, so em101 + n maps to the
        // code numbered 101 + n: offset 12 gives :em113:, and the 48 offsets, 0 to 47, end at
        // :em148:.
        faceMap.put(em101 + 1, ":em102:");
        faceMap.put(em101 + 2, ":em103:");
        faceMap.put(em101 + 3, ":em104:");
        faceMap.put(em101 + 4, ":em105:");
        faceMap.put(em101 + 5, ":em106:");
        faceMap.put(em101 + 6, ":em107:");
        faceMap.put(em101 + 7, ":em108:");
        faceMap.put(em101 + 8, ":em109:");
        faceMap.put(em101 + 9, ":em110:");
        faceMap.put(em101 + 10, ":em111:");
        faceMap.put(em101 + 11, ":em112:");
        faceMap.put(em101 + 12, ":em113:");
        faceMap.put(em101 + 13, ":em114:");
        faceMap.put(em101 + 14, ":em115:");
        faceMap.put(em101 + 15, ":em116:");
        faceMap.put(em101 + 16, ":em117:");
        faceMap.put(em101 + 17, ":em118:");
        faceMap.put(em101 + 18, ":em119:");
        faceMap.put(em101 + 19, ":em120:");
        faceMap.put(em101 + 20, ":em121:");
        faceMap.put(em101 + 21, ":em122:");
        faceMap.put(em101 + 22, ":em123:");
        faceMap.put(em101 + 23, ":em124:");
        faceMap.put(em101 + 24, ":em125:");
        faceMap.put(em101 + 25, ":em126:");
        faceMap.put(em101 + 26, ":em127:");
        faceMap.put(em101 + 27, ":em128:");
        faceMap.put(em101 + 28, ":em129:");
        faceMap.put(em101 + 29, ":em130:");
        faceMap.put(em101 + 30, ":em131:");
        faceMap.put(em101 + 31, ":em132:");
        faceMap.put(em101 + 32, ":em133:");
        faceMap.put(em101 + 33, ":em134:");
        faceMap.put(em101 + 34, ":em135:");
        faceMap.put(em101 + 35, ":em136:");
        faceMap.put(em101 + 36, ":em137:");
        faceMap.put(em101 + 37, ":em138:");
        faceMap.put(em101 + 38, ":em139:");
        faceMap.put(em101 + 39, ":em140:");
        faceMap.put(em101 + 40, ":em141:");
        faceMap.put(em101 + 41, ":em142:");
        faceMap.put(em101 + 42, ":em143:");
        faceMap.put(em101 + 43, ":em144:");
        faceMap.put(em101 + 44, ":em145:");
        faceMap.put(em101 + 45, ":em146:");
        faceMap.put(em101 + 46, ":em147:");
        faceMap.put(em101 + 47, ":em148:");

        // em201
        faceMap.put(em201 + 0, ":em201:");
        // Same pattern with base 201: offset n gives code 201 + n, and offset 39, the last of 40,
        // gives :em240:.
        faceMap.put(em201 + 1, ":em202:");
        faceMap.put(em201 + 2, ":em203:");
        faceMap.put(em201 + 3, ":em204:");
        faceMap.put(em201 + 4, ":em205:");
        faceMap.put(em201 + 5, ":em206:");
        faceMap.put(em201 + 6, ":em207:");
        faceMap.put(em201 + 7, ":em208:");
        faceMap.put(em201 + 8, ":em209:");
        faceMap.put(em201 + 9, ":em210:");
        faceMap.put(em201 + 10, ":em211:");
        faceMap.put(em201 + 11, ":em212:");
        faceMap.put(em201 + 12, ":em213:");
        faceMap.put(em201 + 13, ":em214:");
        faceMap.put(em201 + 14, ":em215:");
        faceMap.put(em201 + 15, ":em216:");
        faceMap.put(em201 + 16, ":em217:");
        faceMap.put(em201 + 17, ":em218:");
        faceMap.put(em201 + 18, ":em219:");
        faceMap.put(em201 + 19, ":em220:");
        faceMap.put(em201 + 20, ":em221:");
        faceMap.put(em201 + 21, ":em222:");
        faceMap.put(em201 + 22, ":em223:");
        faceMap.put(em201 + 23, ":em224:");
        faceMap.put(em201 + 24, ":em225:");
        faceMap.put(em201 + 25, ":em226:");
        faceMap.put(em201 + 26, ":em227:");
        faceMap.put(em201 + 27, ":em228:");
        faceMap.put(em201 + 28, ":em229:");
        faceMap.put(em201 + 29, ":em230:");
        faceMap.put(em201 + 30, ":em231:");
        faceMap.put(em201 + 31, ":em232:");
        faceMap.put(em201 + 32, ":em233:");
        faceMap.put(em201 + 33, ":em234:");
        faceMap.put(em201 + 34, ":em235:");
        faceMap.put(em201 + 35, ":em236:");
        faceMap.put(em201 + 36, ":em237:");
        faceMap.put(em201 + 37, ":em238:");
        faceMap.put(em201 + 38, ":em239:");
        faceMap.put(em201 + 39, ":em240:");

        // em302
        faceMap.put(em302 + 0, ":em302:");
        // This group's codes start at 302, not 301, matching its base field em302; offset n gives
        // code 302 + n, so offset 35, the last of 36, gives :em337:.
        faceMap.put(em302 + 1, ":em303:");
        faceMap.put(em302 + 2, ":em304:");
        faceMap.put(em302 + 3, ":em305:");
        faceMap.put(em302 + 4, ":em306:");
        faceMap.put(em302 + 5, ":em307:");
        faceMap.put(em302 + 6, ":em308:");
        faceMap.put(em302 + 7, ":em309:");
        faceMap.put(em302 + 8, ":em310:");
        faceMap.put(em302 + 9, ":em311:");
        faceMap.put(em302 + 10, ":em312:");
        faceMap.put(em302 + 11, ":em313:");
        faceMap.put(em302 + 12, ":em314:");
        faceMap.put(em302 + 13, ":em315:");
        faceMap.put(em302 + 14, ":em316:");
        faceMap.put(em302 + 15, ":em317:");
        faceMap.put(em302 + 16, ":em318:");
        faceMap.put(em302 + 17, ":em319:");
        faceMap.put(em302 + 18, ":em320:");
        faceMap.put(em302 + 19, ":em321:");
        faceMap.put(em302 + 20, ":em322:");
        faceMap.put(em302 + 21, ":em323:");
        faceMap.put(em302 + 22, ":em324:");
        faceMap.put(em302 + 23, ":em325:");
        faceMap.put(em302 + 24, ":em326:");
        faceMap.put(em302 + 25, ":em327:");
        faceMap.put(em302 + 26, ":em328:");
        faceMap.put(em302 + 27, ":em329:");
        faceMap.put(em302 + 28, ":em330:");
        faceMap.put(em302 + 29, ":em331:");
        faceMap.put(em302 + 30, ":em332:");
        faceMap.put(em302 + 31, ":em333:");
        faceMap.put(em302 + 32, ":em334:");
        faceMap.put(em302 + 33, ":em335:");
        faceMap.put(em302 + 34, ":em336:");
        faceMap.put(em302 + 35, ":em337:");

        // em401
        faceMap.put(em401 + 0, ":em401:");
        // Offset n gives code 401 + n; the 30 offsets end at :em430:, and getSmileID's loop for
        // this group counts to the same 30.
        faceMap.put(em401 + 1, ":em402:");
        faceMap.put(em401 + 2, ":em403:");
        faceMap.put(em401 + 3, ":em404:");
        faceMap.put(em401 + 4, ":em405:");
        faceMap.put(em401 + 5, ":em406:");
        faceMap.put(em401 + 6, ":em407:");
        faceMap.put(em401 + 7, ":em408:");
        faceMap.put(em401 + 8, ":em409:");
        faceMap.put(em401 + 9, ":em410:");
        faceMap.put(em401 + 10, ":em411:");
        faceMap.put(em401 + 11, ":em412:");
        faceMap.put(em401 + 12, ":em413:");
        faceMap.put(em401 + 13, ":em414:");
        faceMap.put(em401 + 14, ":em415:");
        faceMap.put(em401 + 15, ":em416:");
        faceMap.put(em401 + 16, ":em417:");
        faceMap.put(em401 + 17, ":em418:");
        faceMap.put(em401 + 18, ":em419:");
        faceMap.put(em401 + 19, ":em420:");
        faceMap.put(em401 + 20, ":em421:");
        faceMap.put(em401 + 21, ":em422:");
        faceMap.put(em401 + 22, ":em423:");
        faceMap.put(em401 + 23, ":em424:");
        faceMap.put(em401 + 24, ":em425:");
        faceMap.put(em401 + 25, ":em426:");
        faceMap.put(em401 + 26, ":em427:");
        faceMap.put(em401 + 27, ":em428:");
        faceMap.put(em401 + 28, ":em429:");
        faceMap.put(em401 + 29, ":em430:");

        // em501
        faceMap.put(em501 + 0, ":em501:");
        // Last local group, 10 entries: offset n gives code 501 + n, so offset 9 gives :em510:.
        faceMap.put(em501 + 1, ":em502:");
        faceMap.put(em501 + 2, ":em503:");
        faceMap.put(em501 + 3, ":em504:");
        faceMap.put(em501 + 4, ":em505:");
        faceMap.put(em501 + 5, ":em506:");
        faceMap.put(em501 + 6, ":em507:");
        faceMap.put(em501 + 7, ":em508:");
        faceMap.put(em501 + 8, ":em509:");
        faceMap.put(em501 + 9, ":em510:");

        // weibo
        faceMapWeibo.put(R.drawable.icon_sad, "[奔泪]");
        // Weibo entries are keyed by each drawable's own ID, with codes in square brackets, some
        // in Chinese and some in ASCII. HashMap keeps one value per key, so if two puts here
        // shared a key the later one would replace the earlier, and the map holds at most this
        // block's 100 entries.
        faceMapWeibo.put(R.drawable.otm_thumb, "[奥特曼]");
        faceMapWeibo.put(R.drawable.kiss_thumb, "[kiss]");
        faceMapWeibo.put(R.drawable.cake, "[蛋糕]");
        faceMapWeibo.put(R.drawable.pig, "[猪头]");
        faceMapWeibo.put(R.drawable.fan, "[风扇]");
        faceMapWeibo.put(R.drawable.yuan, "[圆]");
        faceMapWeibo.put(R.drawable.s_thumb, "[屎]");
        faceMapWeibo.put(R.drawable.watermelon, "[西瓜]");
        faceMapWeibo.put(R.drawable.gz_thumb, "[鼓掌]");
        faceMapWeibo.put(R.drawable.baobao, "[抱抱]");
        faceMapWeibo.put(R.drawable.icon_tooth, "[呲牙]");
        faceMapWeibo.put(R.drawable.qt_thumb, "[敲头]");
        faceMapWeibo.put(R.drawable.icon_unheart, "[伤心]");
        faceMapWeibo.put(R.drawable.hongbao, "[红包]");
        faceMapWeibo.put(R.drawable.buhaoyisi, "[嘿嘿]");
        faceMapWeibo.put(R.drawable.sleep_thumb, "[瞌睡]");
        faceMapWeibo.put(R.drawable.guanbuzhao_thumb, "[跳舞]");
        faceMapWeibo.put(R.drawable.icon_crazy, "[crazy]");
        faceMapWeibo.put(R.drawable.cry, "[衰]");
        faceMapWeibo.put(R.drawable.qinqin, "[亲亲]");
        faceMapWeibo.put(R.drawable.ice, "[冰棍]");
        faceMapWeibo.put(R.drawable.baiyan, "[白眼]");
        faceMapWeibo.put(R.drawable.woyaoqian, "[我要钱]");
        faceMapWeibo.put(R.drawable.icon_laugh, "[laugh]");
        faceMapWeibo.put(R.drawable.taiyang, "[太阳]");
        faceMapWeibo.put(R.drawable.axcd_thumb, "[爱心专递]");
        faceMapWeibo.put(R.drawable.icon_wink, "[鬼脸]");
        faceMapWeibo.put(R.drawable.yhh_thumb, "[右哼哼]");
        faceMapWeibo.put(R.drawable.lianhong, "[脸红]");
        faceMapWeibo.put(R.drawable.icon_biggrin, "[大笑]");
        faceMapWeibo.put(R.drawable.mb_thumb, "[s可爱]");
        faceMapWeibo.put(R.drawable.zhh_thumb, "[左哼哼]");
        faceMapWeibo.put(R.drawable.shenma, "[神马]");
        faceMapWeibo.put(R.drawable.fuyun_thumb, "[浮云]");
        faceMapWeibo.put(R.drawable.geili, "[给力]");
        faceMapWeibo.put(R.drawable.icon_cheer, "[干杯]");
        faceMapWeibo.put(R.drawable.fn_thumb, "[愤怒]");
        faceMapWeibo.put(R.drawable.s2_thumb, "[帅]");
        faceMapWeibo.put(R.drawable.bgws_thumb, "[鼻屎]");
        faceMapWeibo.put(R.drawable.yx_thumb, "[s邪笑]");
        faceMapWeibo.put(R.drawable.henjingya, "[很惊讶]");
        faceMapWeibo.put(R.drawable.hanxiao, "[憨笑]");
        faceMapWeibo.put(R.drawable.good_thumb, "[好]");
        faceMapWeibo.put(R.drawable.sz_thumb, "[手纸]");
        faceMapWeibo.put(R.drawable.xiaosi, "[笑死]");
        faceMapWeibo.put(R.drawable.chunjie, "[春节]");
        faceMapWeibo.put(R.drawable.tooth, "[tooth]");
        faceMapWeibo.put(R.drawable.pz_thumb, "[拍照]");
        faceMapWeibo.put(R.drawable.yibadao, "[刀]");
        faceMapWeibo.put(R.drawable.tunian, "[兔年]");
        faceMapWeibo.put(R.drawable.ld_thumb, "[唠叨]");
        faceMapWeibo.put(R.drawable.zz2_thumb, "[织]");
        faceMapWeibo.put(R.drawable.hs_thumb, "[爱慕]");
        faceMapWeibo.put(R.drawable.flower_thumb, "[鲜花]");
        faceMapWeibo.put(R.drawable.lazhu, "[蜡烛]");
        faceMapWeibo.put(R.drawable.zhadan, "[炸弹]");
        faceMapWeibo.put(R.drawable.haixiu, "[害羞]");
        faceMapWeibo.put(R.drawable.fadai, "[发呆]");
        faceMapWeibo.put(R.drawable.z_thumb, "[宅]");
        faceMapWeibo.put(R.drawable.sk_thumb, "[思考]");
        faceMapWeibo.put(R.drawable.daofu, "[倒福]");
        faceMapWeibo.put(R.drawable.gm_thumb, "[感冒]");
        faceMapWeibo.put(R.drawable.j_thumb, "[囧]");
        faceMapWeibo.put(R.drawable.ketou, "[磕头]");
        faceMapWeibo.put(R.drawable.cool_thumb, "[酷]");
        faceMapWeibo.put(R.drawable.bz_thumb, "[惊讶]");
        faceMapWeibo.put(R.drawable.yueliang, "[月亮]");
        faceMapWeibo.put(R.drawable.vw_thumb, "[威武]");
        faceMapWeibo.put(R.drawable.x_thumb, "[嘘]");
        faceMapWeibo.put(R.drawable.dizzy, "[晕]");
        faceMapWeibo.put(R.drawable.tuoguang, "[脱光]");
        faceMapWeibo.put(R.drawable.kuaikule, "[快哭了]");
        faceMapWeibo.put(R.drawable.wushi, "[无视]");
        faceMapWeibo.put(R.drawable.icon_cry, "[汗]");
        faceMapWeibo.put(R.drawable.icon_razz, "[眨眼]");
        faceMapWeibo.put(R.drawable.ceg_thumb, "[扁你]");
        faceMapWeibo.put(R.drawable.kbs_thumb, "[s鼻屎]");
        faceMapWeibo.put(R.drawable.niupigu, "[扭屁股]");
        faceMapWeibo.put(R.drawable.icon_sad_1, "[sad]");
        faceMapWeibo.put(R.drawable.good, "[good]");
        faceMapWeibo.put(R.drawable.gouyin, "[勾引]");
        faceMapWeibo.put(R.drawable.hufen, "[互粉]");
        faceMapWeibo.put(R.drawable.bye88_thumb, "[再见]");
        faceMapWeibo.put(R.drawable.zayan, "[眨眼2]");
        faceMapWeibo.put(R.drawable.hei_thumb, "[偷笑]");
        faceMapWeibo.put(R.drawable.disagree, "[不干]");
        faceMapWeibo.put(R.drawable.geming, "[革命]");
        faceMapWeibo.put(R.drawable.t_thumb, "[吐]");
        faceMapWeibo.put(R.drawable.h_thumb, "[无语]");
        faceMapWeibo.put(R.drawable.icon_jiong, "[jiong]");
        faceMapWeibo.put(R.drawable.icon_smile, "[微笑]");
        faceMapWeibo.put(R.drawable.wg_thumb, "[围观]");
        faceMapWeibo.put(R.drawable.tuan, "[团]");
        faceMapWeibo.put(R.drawable.aishang, "[哀伤]");
        faceMapWeibo.put(R.drawable.sx_thumb, "[实习]");
        faceMapWeibo.put(R.drawable.bs2_thumb, "[鄙视]");
        faceMapWeibo.put(R.drawable.jirou, "[肌肉]");
        faceMapWeibo.put(R.drawable.weiqu, "[委屈]");
        faceMapWeibo.put(R.drawable.bingo_thumb, "[礼花]");
    }

    /**
     * Builds a fresh list of the local emoticon IDs in group order, by rising offset within each
     * group. It does not read faceMap; it recomputes the same base-plus-offset keys, so its result
     * matches faceMap's keys only while each loop bound equals that group's entry count in the
     * static block. Each call allocates a new list, so a caller may change the result without
     * touching either map.
     */
    public static ArrayList<Integer> getSmileID() {
        ArrayList<Integer> smileID = new ArrayList<Integer>();

        // em001
        for (int i = 0; i < 38; i++) {
            // Bound 38 matches the em001 entries, offsets 0 to 37; raising it here without adding
            // puts above would list IDs that faceMap has no code for.
            smileID.add(em001 + i);
        }

        // em101
        for (int i = 0; i < 48; i++) {
            // 48 offsets, 0 to 47, as in the em101 block.
            smileID.add(em101 + i);
        }

        // em201
        for (int i = 0; i < 40; i++) {
            // 40 offsets, 0 to 39, as in the em201 block.
            smileID.add(em201 + i);
        }

        // em302
        for (int i = 0; i < 36; i++) {
            // 36 offsets for em302, so the last ID is em302 + 35, whose code is :em337:.
            smileID.add(em302 + i);
        }

        // em401
        for (int i = 0; i < 30; i++) {
            // 30 offsets, 0 to 29, as in the em401 block.
            smileID.add(em401 + i);
        }

        // em501
        for (int i = 0; i < 10; i++) {
            // 10 offsets, 0 to 9, as in the em501 block.
            smileID.add(em501 + i);
        }

        // The list holds 38 + 48 + 40 + 36 + 30 + 10 = 202 IDs, the same count as faceMap's
        // entries.
        return smileID;
    }

    /**
     * Collects the Weibo map's keys into a new list. The order follows HashMap iteration, which
     * depends on the keys' hash buckets rather than the order of the puts in the static block, so
     * it need not match that listing.
     */
    public static ArrayList<Integer> getWeiboSmileID() {
        ArrayList<Integer> smileID = new ArrayList<Integer>();

        // The key set is a view backed by faceMapWeibo; copying each key into the list gives the
        // caller a separate snapshot that later changes to the map do not affect.
        Set<Integer> keys = faceMapWeibo.keySet();
        Iterator<Integer> iter = keys.iterator();
        Integer key = null;
        while (iter.hasNext()) {
            key = iter.next();
            smileID.add(key);
        }

        // The size equals the map's size at the time of the call; an empty map gives an empty
        // list, never null.
        return smileID;
    }

}
