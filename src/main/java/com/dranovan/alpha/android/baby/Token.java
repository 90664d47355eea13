/*
 * Holds a stored login record: passport, password, two integer flags, and the city code and name.
 * All values are set through the package-private constructor, and only the two city fields can
 * change afterwards, through their setters.
 */
package com.dranovan.alpha.android.baby;

public class Token {
		private String passport;
		private String password;
		private int remflag;
		private int autoflag;
		private String citycode;
		private String cityname;
		/**
		 * Values are stored as given, with no checks, so null strings pass straight through to the
		 * getters.
		 */
		Token(String passport,String password,int remflag,int autoflag,String citycode,String cityname){
			this.passport=passport;
			this.password=password;
			this.remflag=remflag;
			this.autoflag=autoflag;
			this.citycode=citycode;
			this.cityname=cityname;
		}
		public String getPassport() {
			return passport;
		}
		public String getPassword() {
			return password;
		}
		public int getRemflag() {
			return remflag;
		}
		public int getAutoflag() {
			return autoflag;
		}
		public String getCitycode() {
			return citycode;
		}
		public void setCitycode(String citycode) {
			this.citycode = citycode;
		}
		public String getCityname() {
			return cityname;
		}
		public void setCityname(String cityname) {
			this.cityname = cityname;
		}
}
