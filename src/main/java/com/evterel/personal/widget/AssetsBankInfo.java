/*
 * Looks up a bank name from a card's bin number, using the asset file binNum.txt. The file is read
 * whole as one comma-separated string. Even positions are parsed as numbers and odd positions are
 * kept as names, so a number and its name share an index in the two lists. getNameOfBank
 * binary-searches the number list and returns the name at that index. The file is reread for each
 * list on every lookup.
 */
package com.evterel.personal.widget;

import android.content.Context;

import com.evterel.component.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsBankInfo {

    /**
     * 从assets中找到我们的银行bin号
     */
    private static String openBinNum(Context context) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is;
        String binNumStr = null;
        try {
            is = context.getResources().getAssets().open("binNum.txt");
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until read returns -1, so the file may be of any length.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.close();
            // toString decodes the bytes with the platform's default charset.
            binNumStr = baos.toString();
        } catch (IOException e) {
            // On a read error the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return binNumStr;
    }

    /*
     * 生成我们需要的 银行bin号list
     */
    private static List<Long> getBinNum(Context context) {
        String binNumStr = openBinNum(context);
        String[] binNumStrArray = binNumStr.split(",");
        List<Long> binNumList = new ArrayList<>();
        for (int i = 0; i < binNumStrArray.length; i++) {
            // Even indexes hold the numbers, e.g. "100,A,200,B" yields [100, 200].
            if (i % 2 == 0) {
                binNumList.add(Long.parseLong(binNumStrArray[i]));
            }
        }
        return binNumList;
    }

    /*
     * 生成我们需要的 银行名Name list
     */
    private static List<String> getBinName(Context context) {
        String binNumStr = openBinNum(context);
        String[] binNumStrArray = binNumStr.split(",");
        List<String> binNameList = new ArrayList<>();
        for (int i = 0; i < binNumStrArray.length; i++) {
            // Odd indexes hold the names, so "100,A,200,B" yields [A, B], aligned with the number
            // list.
            if (i % 2 != 0) { // 奇数
                binNameList.add(binNumStrArray[i]);
            }
        }
        return binNameList;
    }

    /**
     * @return 返回该银行卡对应的银行名字,
     */
    public static String getNameOfBank(Context context, long bankBin) {
        LogUtil.e("bank.code", "bankBin: " + bankBin);

        // The search needs the numbers in ascending order in the file; -1 means no exact match and
        // returns a fixed message.
        int index = binarySearch(getBinNum(context), bankBin);
        if (index == -1) {
            return "未找到对应的银行";
        }
        // For "100,A,200,B" and bin 200 the search returns index 1, which picks B from the name
        // list.
        return getBinName(context).get(index);
    }

    /**
     * 使用二分法在BIN number中查找指定bin号码的位置
     */
    public static int binarySearch(List<Long> lst, long key) {
        int low = 0;
        int high = lst.size() - 1;
        while (low <= high) {
            // Example: low 0 and high 4 give mid 2, and each step discards the half that cannot
            // hold key.
            int mid = (low + high) / 2;
            // The Long is unboxed here, so this compares values, not references.
            if (key == lst.get(mid)) {
                return mid;
            } else if (key < lst.get(mid)) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return -1;
    }
}
