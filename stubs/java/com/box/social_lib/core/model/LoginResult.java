// Stand-in for the social SDK's (WeChat login and share) login result.
package com.box.social_lib.core.model;

public class LoginResult {
    public final int state;
    public final AccessToken accessToken = new AccessToken();
    public final SocialUser socialUser = new SocialUser();
    public Throwable error;

    public LoginResult(int state, String openid, String unionid, String token, long expiresIn, String nickName,
                       int gender, String headUrl) {
        this.state = state;
        accessToken.openid = openid;
        accessToken.unionid = unionid;
        accessToken.token = token;
        accessToken.expiresIn = expiresIn;
        socialUser.nickName = nickName;
        socialUser.gender = gender;
        socialUser.headUrl = headUrl;
    }

    public static class AccessToken {
        private String openid;
        private String unionid;
        private String token;
        private long expiresIn;

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getAccess_token() {
            return token;
        }

        public long getExpires_in() {
            return expiresIn;
        }
    }

    public static class SocialUser {
        private String nickName;
        private int gender;
        private String headUrl;

        public String getUserNickName() {
            return nickName;
        }

        public int getUserGender() {
            return gender;
        }

        public String getUserHeadUrl() {
            return headUrl;
        }
    }
}
