/*
 * Plain holder with package-visible fields and no methods, so code in the package sets and reads
 * the fields directly.
 */
package quadetia.qaxiangcunzhenxingdata;

/**
 * 数据分类：一级分类名、二级分类名、每个二级分类下的数据项名
 */
public class Fenlei {
    String leibie1;
    String[] leibies2;
    String[][] leibiess3;
}
