/*
 * Tests WebHelper's static helpers against a mock servlet request bound to Spring's
 * RequestContextHolder, so WebHelper can reach it without being passed it. Each test binds its own
 * request through bind(), and unbind() clears the holder after every test so no state leaks into
 * the next one. The tests cover building the where fragment, reading the current user, and
 * replacing user variables in SQL text.
 */
package com.mibenex.system.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.mibenex.orm.entity.WhereParmItem;
import com.mibenex.orm.enums.PrendType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.web.WebHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** WebHelper: the where fragment built from request parameters, the current user, the user variables. */
class WebHelperTest {

    /**
     * Binds a fresh request to the current thread and returns it, so a test can add parameters or
     * attributes before calling WebHelper.
     */
    private MockHttpServletRequest bind() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    /**
     * Must run even after a failed assertion, or the next test would still see this thread's bound
     * request.
     */
    @AfterEach
    void unbind() {
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void whereCreateSkipsEmptyValuesAndEscapesQuotes() {
        MockHttpServletRequest request = bind();
        request.addParameter("title", "O'Neil");
        request.addParameter("state", "");
        request.addParameter("inState", "1, 2");
        request.addParameter("searchtext", "ab");
        request.addParameter("searchfields", "Name,Code;drop table x");
        // The empty state, the absent missing parameter and the Code field from the search list
        // are all left out of the expected fragment below, while "1, 2" is split and trimmed into
        // two quoted values.
        List<WhereParmItem> items = Arrays.asList(
                new WhereParmItem("title", PrendType.like),
                new WhereParmItem("state", PrendType.equal),
                new WhereParmItem("inState", "State", PrendType.In),
                new WhereParmItem("tenantId", "TenantId", "BPM", PrendType.equal),
                new WhereParmItem("searchtext", "searchfields", PrendType.likeOrfields),
                new WhereParmItem("missing", PrendType.bigEqual));
        // The single quote in O'Neil is doubled, and tenantId needs no request parameter because
        // its item carries the fixed value BPM.
        assertEquals("title like '%O''Neil%' and State in ('1','2') and TenantId = 'BPM' and (Name like '%ab%')",
                WebHelper.whereCreate(items, false));
        // With true, a non-empty fragment gets a leading " and ".
        assertEquals(" and TenantId = 'BPM'",
                WebHelper.whereCreate(Arrays.asList(new WhereParmItem("t", "TenantId", "BPM", PrendType.equal)), true));
        // No leading " and " is added when nothing is produced.
        assertEquals("", WebHelper.whereCreate(Arrays.asList(new WhereParmItem("state", PrendType.equal)), true));
    }

    @Test
    void currentUserIsTheRequestAttributeTheInterceptorSet() {
        // Nothing is bound yet, so null is expected.
        assertNull(WebHelper.getCurrentUser());
        IUser user = mock(IUser.class);
        bind().setAttribute("user", user);
        assertSame(user, WebHelper.getCurrentUser());
    }

    @Test
    void userVariablesAreQuotedForSqlUnlessUnSymbol() {
        IUser user = mock(IUser.class);
        when(user.getUserId()).thenReturn("u1");
        when(user.getRealName()).thenReturn("O'Neil");
        // The plain variant wraps each value in quotes and doubles embedded quotes.
        assertEquals("UserId='u1' and Name='O''Neil'", WebHelper.translationCurrentUserVars("UserId=#CurrentUserId# and Name=#CurrentRealName#", user));
        // The UnSymbol variant inserts the raw value, so the template supplies its own quotes.
        assertEquals("UserId='u1'", WebHelper.translationCurrentUserVarsUnSymbol("UserId='#CurrentUserId#'", user));
    }
}
