/*
 * Drives the login and group presenters in one ordered run against IMServerStandIn, pairing each
 * asynchronous call with its own Answer and blocking on await until a result arrives. The steps
 * depend on one another: a refused login, a good login as s1001, creating one group and joining
 * another, listing groups and members, quitting, and logging out. Each later step relies on the
 * session and groups left by the earlier ones, so the order cannot be changed.
 */
package com.renroria.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dorvonia.presenter.GroupManagerPresenter;
import com.dorvonia.presenter.LoginPresenter;
import com.tencent.imsdk.IMServerStandIn;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

public class ImHelpersJobTest extends AppTestBase {

    /** The answer of one IM call, waited for on the main looper. */
    static class Answer<T> implements TIMCallBack, TIMValueCallBack<T> {
        /**
         * Stays null until either callback runs, so await can tell "no answer yet" from any
         * result; 0 marks success and an error keeps the IM error code.
         */
        Integer code;
        T value;

        @Override
        public void onError(int code, String desc) {
            this.code = code;
        }

        @Override
        public void onSuccess() {
            code = 0;
        }

        @Override
        public void onSuccess(T value) {
            // The value is set before the code, because await only watches code and callers read
            // value right after it returns.
            this.value = value;
            code = 0;
        }

        Answer<T> await() {
            waitUntil(() -> code != null);
            return this;
        }
    }

    @Test
    public void loginGroupsMembersQuitAndLogout() {
        LoginPresenter login = new LoginPresenter();
        Answer<Void> bad = new Answer<>();
        // The signature is made for t2001 but used for s1001, so the login must fail and
        // getUserLogin must stay empty.
        login.login("s1001", IMServerStandIn.userSig("t2001"), bad);
        assertNotEquals(0, (int) bad.await().code);
        assertEquals("", login.getUserLogin());
        Answer<Void> in = new Answer<>();
        login.login("s1001", IMServerStandIn.userSig("s1001"), in);
        assertEquals(0, (int) in.await().code);
        assertEquals("s1001", login.getUserLogin());

        Answer<Object> created = new Answer<>();
        // Created through the presenter, so the logged-in user owns 100001. Group 100003 is made
        // on the server with t2001 as owner and then joined, so the group list must hold both.
        GroupManagerPresenter.createGroup("100001", created);
        assertEquals("100001", created.await().value);
        IMServerStandIn.createGroup("100003", "t2001");
        Answer<Void> joined = new Answer<>();
        GroupManagerPresenter.applyJoinGroup("100003", "", joined);
        assertEquals(0, (int) joined.await().code);
        Answer<List<TIMGroupBaseInfo>> groups = new Answer<>();
        GroupManagerPresenter.getGroupList(groups);
        // Both sides are TreeSets, so the comparison ignores the order in which the server returns
        // groups or members.
        assertEquals(new TreeSet<>(Arrays.asList("100001", "100003")),
                groups.await().value.stream().map(TIMGroupBaseInfo::getGroupId).collect(Collectors.toCollection(TreeSet::new)));
        Answer<List<TIMGroupMemberInfo>> members = new Answer<>();
        GroupManagerPresenter.getGroupMembers("100003", members);
        assertEquals(new TreeSet<>(Arrays.asList("s1001", "t2001")),
                members.await().value.stream().map(TIMGroupMemberInfo::getUser).collect(Collectors.toCollection(TreeSet::new)));

        Answer<Void> quit = new Answer<>();
        GroupManagerPresenter.quitGroup("100003", quit);
        assertEquals(0, (int) quit.await().code);
        // After the quit, only the owner t2001 remains in 100003.
        assertEquals(Arrays.asList("t2001"), IMServerStandIn.members("100003"));
        Answer<Void> out = new Answer<>();
        login.logout(out);
        assertEquals(0, (int) out.await().code);
        assertEquals("", login.getUserLogin());
    }
}
