package com.solnorix.mag;

class Vmag1$CatalogInfo {

    final Vmag1 vmag;

    private String chapterName = null;

    private String pageNumber = null;

    private String readAhead = "0";

    /**
     * @param chapterName
     *            将目录项的名称
     * @param pageNumber
     *            将跳转到的页码
     */
    public Vmag1$CatalogInfo(Vmag1 vmag,String chapterName,
                           String pageNumber) {
        this(vmag, chapterName, pageNumber, "0");
    }

    /**
     * @param chapterName
     *            将目录项的名称
     * @param pageNumber
     *            将跳转到的页码
     */
    public Vmag1$CatalogInfo(Vmag1 vmag, String chapterName,
                           String pageNumber, String readAhead) {
        this.vmag = vmag;
        this.chapterName = chapterName;
        this.pageNumber = pageNumber;
        this.readAhead = readAhead;
    }

    /**
     * @return 目录名称
     */
    public String getChapterName() {
        return chapterName;
    }

    /**
     * @return 最开始跳转到页的文件
     */
    public String getPageNumber() {
        return pageNumber;
    }

    public String getReadAhead() {
        return readAhead;
    }

    /**
     * @param chapterName
     *            目录名称
     */
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * @param pageNumber
     *            在catalog
     *            中，点击时候将跳转到的文件名称,文件所在包内的页码，两个属性合成一个文件的完整的路径
     */
    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setReadAhead(String readAhead) {
        this.readAhead = readAhead;
    }

}
