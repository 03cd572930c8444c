/*
 * Tests that SpringSecurityUtils reads back a user saved into the Spring Security context, with
 * name, remote IP and roles. They also check that it gives null or "" when no request was given or
 * nothing was saved.
 */
package org.springside.modules.security.springsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

public class SpringSecurityUtilsTest {

	@After
	public void clear() {
		// The context is held statically, so it is cleared after each test; nothingLoggedIn needs
		// it empty.
		SecurityContextHolder.clearContext();
	}

	@Test
	public void savedUserIsCurrentWithNameIpAndRoles() {
		User user = new User("admin", "secret", true, true, true, true,
				Arrays.<GrantedAuthority> asList(new GrantedAuthorityImpl("ROLE_ADMIN")));
		// A dynamic proxy stands as the request. It answers getRemoteAddr with a fixed address and
		// null for every other method.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getRemoteAddr".equals(method.getName()) ? "10.1.2.3" : null);

		SpringSecurityUtils.saveUserDetailsToContext(user, request);

		assertSame(user, SpringSecurityUtils.getCurrentUser());
		assertEquals("admin", SpringSecurityUtils.getCurrentUserName());
		assertEquals("10.1.2.3", SpringSecurityUtils.getCurrentUserIp());
		assertTrue(SpringSecurityUtils.hasAnyRole("ROLE_USER", "ROLE_ADMIN"));
		// "admin" is the user name, not a granted authority, so neither name matches.
		assertFalse(SpringSecurityUtils.hasAnyRole("ROLE_USER", "admin"));
	}

	@Test
	public void savedWithoutRequestHasNoIp() {
		User user = new User("guest", "pw", true, true, true, true, Arrays.<GrantedAuthority> asList());
		SpringSecurityUtils.saveUserDetailsToContext(user, null);
		assertEquals("guest", SpringSecurityUtils.getCurrentUserName());
		// Saved with a null request, the IP reads as "".
		assertEquals("", SpringSecurityUtils.getCurrentUserIp());
	}

	@Test
	public void nothingLoggedIn() {
		assertNull(SpringSecurityUtils.getCurrentUser());
		assertEquals("", SpringSecurityUtils.getCurrentUserName());
		assertEquals("", SpringSecurityUtils.getCurrentUserIp());
		assertFalse(SpringSecurityUtils.hasAnyRole("ROLE_ADMIN"));
	}
}
