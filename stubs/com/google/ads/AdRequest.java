// Stand-in for the old AdMob SDK's ad request: it takes keywords and asks no ad service.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public void setKeywords(Set<String> keywords) {
	}
}
