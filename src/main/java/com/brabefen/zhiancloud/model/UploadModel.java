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

    public void setResult(ResultBean result) {
        this.result = result;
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

        public void setId(String id) {
            this.id = id;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
