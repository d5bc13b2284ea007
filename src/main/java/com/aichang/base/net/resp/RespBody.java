/*
 * Concrete reply types for NetClient.Api, each binding Resp's result to the type the server
 * returns.
 */
package com.aichang.base.net.resp;

import com.aichang.base.bean.KTopic;
import com.aichang.base.bean.KUser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespBody {
    public static class RecommentVideo extends Resp<List<KTopic>> {
    }

    public static class ShowTopicDetail extends Resp<KTopic> {
    }

    public static class CheckFavorite extends Resp<CheckFavorite.Exists> {
        public static class Exists {
            private String exists;

            public String getExists() {
                return exists;
            }
        }
    }

    public static class Login extends Resp<KUser> {
        /**
         * new is a Java keyword, so the JSON field new is mapped to isNew by annotation.
         */
        @SerializedName("new")
        private int isNew;
        /**
         * The login reply's own sig, separate from any sig inside the KUser result.
         */
        private String sig;

        public int getNew() {
            return isNew;
        }

        public String getSig() {
            return sig;
        }
    }
}
