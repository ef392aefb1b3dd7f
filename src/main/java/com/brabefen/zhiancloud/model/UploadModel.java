package com.brabefen.zhiancloud.model;

/**
 * Answer of the file system's chunk upload: {"result":{…}}. The result of the last chunk describes
 * the stored file.
 */
public class UploadModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The stored file. Sent to the web page as JSON by fastjson, which reads the getters, so every
     * field has a public getter.
     */
    public static class ResultBean {
        private String id; //文件id
        private String fileName; //文件名
        private long fileSize; //文件大小
        private String suffix; //后缀
        private String url; //访问地址

        public String getId() {
            return id;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getUrl() {
            return url;
        }
    }
}
