/*
 * Reads the Authentication held by SecurityContextHolder to derive the current user object, name,
 * remote IP and role membership. Each reader returns null, "" or false when nothing is stored.
 * saveUserDetailsToContext writes an Authentication built from UserDetails, which those readers
 * then see.
 */
package org.springside.modules.security.springsecurity;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Spring Security安全相关的辅助类.
 */
public class SpringSecurityUtils {

	/**
	 * 取得当前用户, 返回值为Spring Security安全框架中存储的用户对象.
	 * 未登录或用户对象不是User类型时返回null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends org.springframework.security.core.userdetails.User> T getCurrentUser() {
		Authentication authentication = getAuthentication();

		if (authentication == null) {
			return null;
		}

		Object principal = authentication.getPrincipal();

		if (!(principal instanceof User)) {
			return null;
		}

		// The cast is unchecked, so asking for a User subclass the principal is not fails with a
		// ClassCastException at the caller.
		return (T) principal;
	}

	/**
	 * 取得当前用户名
	 */
	public static String getCurrentUserName() {
		Authentication authentication = getAuthentication();

		// An empty string rather than null is returned when there is no user.
		if (authentication == null || authentication.getPrincipal() == null) {
			return "";
		}
		return authentication.getName();
	}

	/**
	 * 取得当前用户的Ip地址.
	 */
	public static String getCurrentUserIp() {
		Authentication authentication = getAuthentication();

		if (authentication == null) {
			return "";
		}

		Object details = authentication.getDetails();

		// Details are WebAuthenticationDetails only when a request was supplied to
		// saveUserDetailsToContext or to the framework's own login.
		if (!(details instanceof WebAuthenticationDetails)) {
			return "";
		}

		WebAuthenticationDetails webDetails = (WebAuthenticationDetails) details;

		return webDetails.getRemoteAddress();
	}

	/**
	 * 当前用户是否拥有任意一个角色.
	 */
	public static boolean hasAnyRole(String... roleNames) {
		Authentication authentication = getAuthentication();

		if (authentication == null) {
			return false;
		}

		Collection<GrantedAuthority> grantedAuthorityList = authentication.getAuthorities();
		// Names are compared exactly, with no prefix added, and the method returns at the first
		// match. An empty argument list gives false.
		for (String roleName : roleNames) {
			for (GrantedAuthority authority : grantedAuthorityList) {
				if (roleName.equals(authority.getAuthority())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 保存权限
	 */
	public static void saveUserDetailsToContext(UserDetails userDet, HttpServletRequest request) {
		// The password is stored as the credentials. This three-argument constructor marks the
		// token authenticated. Any Authentication already in the current context is replaced.
		PreAuthenticatedAuthenticationToken authentication = new PreAuthenticatedAuthenticationToken(userDet,
				userDet.getPassword(), userDet.getAuthorities());
		if (null != request) {
			authentication.setDetails(new WebAuthenticationDetails(request));
		}
		SecurityContextHolder.getContext().setAuthentication(authentication);
	}

	private static Authentication getAuthentication() {
		SecurityContext context = SecurityContextHolder.getContext();

		// Both a missing context and an empty one give null, which every public method checks
		// first.
		return context == null ? null : context.getAuthentication();
	}
}
