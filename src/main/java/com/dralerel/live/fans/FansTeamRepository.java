/*
 * Wraps the fans-team endpoints of LiveApi's service. Each method fetches the service, returns
 * false when it is unavailable, and otherwise returns whatever requestWithHandler returns for the
 * call, a new RequestTracker and a listener. Single-shot calls pass the caller's ResultListener
 * through unchanged. The three paged list loaders share one pageIndex that starts at 0 and goes up
 * by one after each successful page, so paging through one list moves the page that the other two
 * will ask for.
 */
package com.dralerel.live.fans;

import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.peldavo.dralerel.network.NetworkRequester;
import com.DraleRel.supplier.ListItem;
import com.dralerel.live.data.request.LiveApi;
import com.dralerel.live.fans.bean.ExistInFansTeamRemoteData;
import com.dralerel.live.fans.bean.FansTeamMemberRemoteData;
import com.dralerel.live.fans.bean.FansTeamRemoteData;
import com.dralerel.live.fans.bean.JoinFansTeamRemoteData;
import com.dralerel.live.fans.bean.MyJoinedFansTeamRemoteData;

public class FansTeamRepository extends NetworkRequester {

    /**
     * Next page number for all paged loaders. Only onSuccess advances it, so a failed request
     * leaves it unchanged and a retry asks for the same page.
     */
    private int pageIndex = 0;

    public FansTeamRepository() {
        super();
    }

    /**
     * When no service is available this returns false without touching the listener, so callers
     * must handle that return value themselves.
     */
    public boolean loadFansTeamMembers(final LoadListener<ListItem> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        // Asks for pages of 10. After two successful member loads, the next call requests page 2.
        return requestWithHandler(liveApiService.getFansTeamMemberListRemoteData(pageIndex, 10), new RequestTracker(), new LoadListenerAdapter<FansTeamMemberRemoteData>(externalListener) {

            @Override
            public void onSuccess(FansTeamMemberRemoteData result, RequestTracker tracker) {
                // The adapter's own success handling runs first. The index then advances before
                // the result is dispatched, so a listener that immediately asks for more gets the
                // following page.
                super.onSuccess(result, tracker);
                pageIndex ++;
                dispatchResult(result, tracker, externalListener);
            }
        });
    }

    public boolean loadFansTeamApplicants(final LoadListener<ListItem> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        // Shares pageIndex and the page size of 10 with the member loader. After one successful
        // member load, this call asks for page 1, not page 0.
        return requestWithHandler(liveApiService.getFansTeamListRemoteData(pageIndex, 10), new RequestTracker(), new LoadListenerAdapter<FansTeamMemberRemoteData>(externalListener) {
            @Override
            public void onSuccess(FansTeamMemberRemoteData result, RequestTracker tracker) {
                super.onSuccess(result, tracker);
                pageIndex ++;
                dispatchResult(result, tracker, externalListener);
            }
        });
    }

    public boolean loadFansTeamInfo(String targetId, ResultListener<FansTeamRemoteData> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        // One-shot request with no paging; the caller's listener receives the FansTeamRemoteData
        // result directly.
        return requestWithHandler(liveApiService.getFansTeamDetail(targetId), new RequestTracker(), externalListener);
    }

    public boolean loadFansTeamRules(String articleId, ResultListener<DgRemoteData> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        return requestWithHandler(liveApiService.configFansCircleName(articleId), new RequestTracker(), externalListener);
    }

    public boolean joinFansTeam(String targetId, ResultListener<JoinFansTeamRemoteData> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        return requestWithHandler(liveApiService.joinFansTeam(targetId), new RequestTracker(), externalListener);
    }

    public boolean checkUserInFansTeam(String userId, String targetId, ResultListener<ExistInFansTeamRemoteData> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        return requestWithHandler(liveApiService.existInFansTeam(userId, targetId), new RequestTracker(), externalListener);
    }

    public boolean loadMyJoinedFansTeams(final LoadListener<ListItem> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        // Uses a page size of 12 while the other two paged loaders use 10, yet all three count
        // pages on the same index.
        return requestWithHandler(liveApiService.getMyJoinedFansTeamList(pageIndex, 12), new RequestTracker(), new LoadListenerAdapter<MyJoinedFansTeamRemoteData>(externalListener) {
            @Override
            public void onSuccess(MyJoinedFansTeamRemoteData result, RequestTracker tracker) {
                super.onSuccess(result, tracker);
                pageIndex ++;
                dispatchResult(result, tracker, externalListener);
            }
        });
    }

    public boolean exitFansTeam(String teamId, ResultListener<DgRemoteData> externalListener) {
        LiveApi.LiveApiService liveApiService = LiveApi.getInstance().getService();
        if (liveApiService == null) {
            return false;
        }
        return requestWithHandler(liveApiService.changeFansCircle(teamId), new RequestTracker(), externalListener);
    }

    public boolean updateFansTeamMember(String uid, String teamId, String fansNum, ResultListener<DgRemoteData> externalListener) {
        LiveApi.LiveApiService service = LiveApi.getInstance().getService();
        if (service == null) {
            return false;
        }
        // uid, teamId and fansNum are forwarded unchanged, in that order.
        return requestWithHandler(service.sendFansTeamInvite(uid, teamId, fansNum), new RequestTracker(), externalListener);
    }
}
