/*
 * Backs a screen where the user builds an exchange listing: pick owned holds to offer, pick wanted
 * SKUs with quantities, set privacy flags, then publish. Holds and wanted goods each load in
 * pages, with their own jobs and generation counters so a late response for an outdated request is
 * dropped. Every change replaces one immutable ExchangePublishState snapshot in a StateFlow.
 * Publishing freezes hold loading, re-fetches every hold, re-checks the selection against that
 * fresh data, publishes, and then reads back the access password of a private listing.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.common.toUserMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Needs an ExchangeSelectionDataSource that serves paged holds, paged wanted goods, the full hold
 * list, publishing and listing detail; the init block starts both paged loads as soon as the model
 * is built.
 */
class ExchangePublishViewModel(
    private val repository: ExchangeSelectionDataSource,
) : ViewModel() {
    private val _state = MutableStateFlow(ExchangePublishState())
    val state: StateFlow<ExchangePublishState> = _state.asStateFlow()
    /**
     * A hold search job only waits out the debounce and then calls loadHolds; the load job runs
     * the actual repository request.
     */
    private var holdsLoadJob: Job? = null
    private var holdsSearchJob: Job? = null
    /**
     * Raised on every new hold request and whenever hold loading must stop, so a finished request
     * applies its result only if this still equals the value it captured at launch.
     */
    private var holdsGeneration = 0
    private var goodsLoadJob: Job? = null
    private var goodsSearchJob: Job? = null
    /**
     * Plays the same role for wanted-goods requests and is separate from the hold counter, so the
     * two lists never invalidate each other.
     */
    private var goodsRequestGeneration = 0

    init {
        refresh()
    }

    fun refresh() {
        refreshHolds()
        loadGoods(reset = true)
    }

    /**
     * Drops any pending debounced search first, so an older query cannot reload the list after
     * this refresh.
     */
    fun refreshHolds() {
        holdsSearchJob?.cancel()
        loadHolds(reset = true)
    }

    fun setHoldQuery(query: String) {
        // Editing the query is locked while publishing; an unchanged query also returns early, so
        // no request is repeated.
        if (_state.value.publishing || query == _state.value.holdQuery) return
        holdsSearchJob?.cancel()
        holdsLoadJob?.cancel()
        // Makes any in-flight hold response stale at once, and the list clears before the debounce
        // ends so old results never sit under a new query.
        holdsGeneration += 1
        _state.value = _state.value.copy(
            loading = true,
            holdResults = emptyList(),
            holdQuery = query,
            holdPage = 0,
            holdHasMore = true,
            holdLoadingMore = false,
            holdError = null,
        )
        holdsSearchJob = viewModelScope.launch {
            // A blank query reloads straight away; a non-blank one waits 350 ms, and a newer
            // keystroke cancels that wait.
            if (query.isNotBlank()) delay(350L)
            loadHolds(reset = true)
        }
    }

    fun loadMoreHolds() {
        loadHolds(reset = false)
    }

    private fun loadHolds(reset: Boolean) {
        val snapshot = _state.value
        // Publishing blocks every hold load; loading a further page also needs no load running and
        // holdHasMore still true, while a reset always proceeds.
        if (snapshot.publishing || (!reset && (snapshot.loading || snapshot.holdLoadingMore || !snapshot.holdHasMore))) return
        holdsLoadJob?.cancel()
        val requestGeneration = ++holdsGeneration
        // holdPage holds the last page loaded, 0 before any, so after page 2 has loaded the next
        // request is for page 3.
        val page = if (reset) 1 else snapshot.holdPage + 1
        // A blank or whitespace-only query is sent as null rather than as an empty filter.
        val query = snapshot.holdQuery.trim().takeIf { it.isNotEmpty() }
        _state.value = snapshot.copy(
            loading = reset,
            holdLoadingMore = !reset,
            holdResults = if (reset) emptyList() else snapshot.holdResults,
            holdPage = if (reset) 0 else snapshot.holdPage,
            holdError = null,
            error = null,
        )
        holdsLoadJob = viewModelScope.launch {
            runCatching { repository.holdPage(page, query) }
                .onSuccess { result ->
                    if (requestGeneration != holdsGeneration) return@onSuccess
                    val current = _state.value
                    val previous = if (reset) emptyList() else current.holdResults
                    val merged = previous + result.list
                    // associateBy keeps each subOrderId at the place it first appeared but takes
                    // the latest row's data, so a hold seen on two pages is listed once with its
                    // newest values.
                    val loadedHolds = merged.associateBy { it.subOrderId }.values.toList()
                    // Only holds on this page that come back unselectable are taken out of the
                    // selection; selected holds absent from this page stay selected.
                    val nonSelectableIds = result.list.asSequence()
                        .filterNot(ExchangeHoldDto::isSelectable)
                        .map(ExchangeHoldDto::subOrderId)
                        .toSet()
                    val selectedIds = current.selectedOfferIds
                        .filterNot(nonSelectableIds::contains)
                        .toSet()
                    // Selected holds already known in holds are kept even when the new results
                    // leave them out, for example under a narrower search, so the selection still
                    // points at full rows.
                    val loadedSelected = current.holds.filter { it.subOrderId in selectedIds }
                    // Page size for the hold end check is fixed at 20, and addedUniqueCount counts
                    // only rows new after de-duplication, which is what shouldStopPage receives.
                    _state.value = current.copy(
                        loading = false,
                        holdResults = merged.associateBy { it.subOrderId }.values.toList(),
                        holds = (loadedSelected + loadedHolds).associateBy(ExchangeHoldDto::subOrderId).values.toList(),
                        holdPage = page,
                        holdHasMore = !shouldStopPage(
                            page = page,
                            pageSize = 20,
                            receivedCount = result.list.size,
                            accumulatedCount = loadedHolds.size,
                            total = result.total,
                            pages = result.pages,
                            addedUniqueCount = loadedHolds.size - previous.size,
                        ),
                        holdLoadingMore = false,
                        selectedOfferIds = selectedIds,
                        error = if (selectedIds != current.selectedOfferIds) {
                            // Shown only when the selection actually shrank; otherwise any error
                            // already present is kept.
                            AppCopy.text("copy.exchange.publish.text.029")
                        } else {
                            current.error
                        },
                    )
                }
                .onFailure { error ->
                    if (requestGeneration == holdsGeneration && error !is CancellationException) {
                        // Cancelled requests and stale ones leave the state untouched; only the
                        // current request reports a failure, through the hold-specific error.
                        _state.value = _state.value.copy(
                            loading = false,
                            holdLoadingMore = false,
                            holdError = error.toUserMessage(),
                        )
                    }
                }
        }
    }

    /**
     * Takes a full hold list from the repository and makes it the source of truth for holds,
     * selection and visible results.
     */
    private fun updateHolds(holds: List<ExchangeHoldDto>) {
        // Selected ids go through retainSelectableExchangeIds against the fresh list, and
        // comparing with the previous set tells whether the user must be warned.
        val selectedIds = retainSelectableExchangeIds(_state.value.selectedOfferIds, holds)
        val selectionChanged = selectedIds != _state.value.selectedOfferIds
        val holdById = holds.associateBy { it.subOrderId }
        // Visible results keep their order but take the fresh data, and a result whose hold no
        // longer appears in the list is dropped.
        _state.value = _state.value.copy(
            holds = holds,
            holdResults = _state.value.holdResults.mapNotNull { holdById[it.subOrderId] },
            selectedOfferIds = selectedIds,
            error = if (selectionChanged) AppCopy.text("copy.exchange.publish.text.029") else _state.value.error,
        )
    }

    /**
     * The query text updates at once so the field shows it, while the load always waits 350 ms,
     * even for a blank query.
     */
    fun setGoodsQuery(query: String) {
        _state.value = _state.value.copy(
            goodsQuery = query,
        )
        goodsSearchJob?.cancel()
        goodsSearchJob = viewModelScope.launch {
            delay(350L)
            loadGoods(reset = true)
        }
    }

    fun submitGoodsSearch() {
        goodsSearchJob?.cancel()
        loadGoods(reset = true)
    }

    fun loadMoreGoods() {
        loadGoods(reset = false)
    }

    /**
     * Unlike holdPage, goodsPage is the next page to request, because success moves it forward
     * only when the list has not ended.
     */
    private fun loadGoods(reset: Boolean) {
        val snapshot = _state.value
        if (!reset && (snapshot.goodsLoading || snapshot.goodsLoadingMore || snapshot.goodsEndReached)) return
        // A paging request never cancels a job, since the guard above lets it run only when no
        // goods load is active; a reset cancels first, and the generation bump that follows
        // happens before the cancelled job can resume, so its failure is ignored as stale.
        if (reset) goodsLoadJob?.cancel()
        val requestGeneration = ++goodsRequestGeneration
        val page = if (reset) 1 else snapshot.goodsPage
        val query = snapshot.goodsQuery.trim()
        _state.value = snapshot.copy(
            goodsLoading = reset,
            goodsLoadingMore = !reset,
            goods = if (reset) emptyList() else snapshot.goods,
            goodsPage = page,
            goodsEndReached = if (reset) false else snapshot.goodsEndReached,
            error = null,
        )
        goodsLoadJob = viewModelScope.launch {
            runCatching { repository.wantGoods(page, query) }
                .onSuccess { list ->
                    if (requestGeneration != goodsRequestGeneration) return@onSuccess
                    val previous = if (reset) emptyList() else _state.value.goods
                    // Rows are joined by product id through appendDistinctExchangeRows, so a
                    // product repeated across pages does not show twice.
                    val merged = appendDistinctExchangeRows(previous, list.list, ExchangeWantProductDto::id)
                    // The page size reported by the server is used when positive, otherwise 20;
                    // for example a first page of 20 rows out of a total of 45 should not stop, so
                    // goodsPage becomes 2.
                    val stop = shouldStopPage(
                        page = page,
                        pageSize = list.pageSize.takeIf { it > 0 } ?: 20,
                        receivedCount = list.list.size,
                        accumulatedCount = merged.size,
                        total = list.total,
                        pages = list.pages,
                        addedUniqueCount = merged.size - previous.size,
                    )
                    _state.value = _state.value.copy(
                        goodsLoading = false,
                        goodsLoadingMore = false,
                        goods = merged,
                        goodsPage = if (stop) page else page + 1,
                        goodsEndReached = stop,
                    )
                }
                .onFailure { error ->
                    if (requestGeneration == goodsRequestGeneration) {
                        // A goods failure goes to the shared error field rather than a
                        // list-specific one.
                        _state.value = _state.value.copy(
                            goodsLoading = false,
                            goodsLoadingMore = false,
                            error = error.toUserMessage(),
                        )
                    }
                }
        }
    }

    /**
     * Selection changes are refused while holds are loading or a publish is running.
     */
    fun toggleOffer(hold: ExchangeHoldDto) {
        val snapshot = _state.value
        if (snapshot.loading || snapshot.publishing) return
        // The hold is looked up again by id in the current state, so a stale row passed in from
        // the UI cannot select a hold that is gone or no longer selectable.
        val currentHold = snapshot.holds.firstOrNull { it.subOrderId == hold.subOrderId } ?: return
        if (!currentHold.isSelectable) return
        val next = snapshot.selectedOfferIds.toMutableSet()
        // Removing a hold needs no check, while adding one validates the whole enlarged selection
        // and, on a message, shows it and keeps the old selection.
        if (!next.add(hold.subOrderId)) {
            next.remove(hold.subOrderId)
        } else {
            val selection = snapshot.holds
                .filter { it.subOrderId in next }
            validatePublishSelection(selection)?.let { message ->
                _state.value = snapshot.copy(error = message)
                return
            }
        }
        _state.value = snapshot.copy(selectedOfferIds = next, error = null)
    }

    fun addWant(product: ExchangeWantProductDto, sku: ExchangeWantSkuDto) {
        val snapshot = _state.value
        val wants = snapshot.wants.toMutableList()
        // Wants are keyed by SKU id: adding the same SKU again raises its quantity by one up to 99
        // instead of making a second row.
        val existing = wants.indexOfFirst { it.skuId == sku.id }
        if (existing >= 0) {
            val item = wants[existing]
            wants[existing] = item.copy(quantity = (item.quantity + 1).coerceAtMost(99))
        } else {
            wants += PublishWantRequest(sku.id, product.id, 1)
        }
        // Display data is rewritten on every add; the SKU cover is used unless null or blank, then
        // the first product image, and the spec label falls back to the SKU title when the joined
        // specs are blank.
        _state.value = snapshot.copy(
            wants = wants,
            wantDisplay = snapshot.wantDisplay + (sku.id to ExchangeWantDto(
                sku.id,
                product.id,
                product.title,
                sku.title.orEmpty(),
                sku.cover?.takeIf(String::isNotBlank) ?: product.images.firstOrNull(),
                sku.specsTitle.joinToString(" / ").ifBlank { sku.title.orEmpty() },
            )),
        )
    }

    /**
     * Quantities are clamped to 1 through 99, so 0 becomes 1 and 150 becomes 99; an unknown SKU
     * changes nothing.
     */
    fun setWantQuantity(skuId: Long, quantity: Int) {
        _state.value = _state.value.copy(wants = _state.value.wants.map { item ->
            if (item.skuId == skuId) item.copy(quantity = quantity.coerceIn(1, 99)) else item
        })
    }

    fun removeWant(skuId: Long) {
        _state.value = _state.value.copy(wants = _state.value.wants.filterNot { it.skuId == skuId })
    }

    /**
     * Changing privacy in either direction always switches magic cards off, so the user must
     * enable them again.
     */
    fun setPrivate(enabled: Boolean) {
        _state.value = _state.value.copy(privateListing = enabled, allowMagicCard = false)
    }

    fun setAllowMagicCard(enabled: Boolean) {
        // Magic cards can only be enabled on a private listing; switching them off is always
        // allowed.
        if (enabled && !_state.value.privateListing) {
            _state.value = _state.value.copy(error = AppCopy.text("copy.exchange.cards.feedback.004"))
            return
        }
        _state.value = _state.value.copy(allowMagicCard = enabled, error = null)
    }

    /**
     * Publishes from the snapshot taken here, so edits made while the request runs are not sent.
     */
    fun publish() {
        val snapshot = _state.value
        if (snapshot.publishing || snapshot.loading) return
        // Cancelling both hold jobs and bumping the generation stops any late page from
        // overwriting holds while they are re-fetched below.
        holdsSearchJob?.cancel()
        holdsLoadJob?.cancel()
        holdsGeneration += 1
        _state.value = snapshot.copy(
            holdLoadingMore = false,
            publishing = true,
            published = false,
            publishedListingId = null,
            publishedPassword = null,
            error = null,
        )
        viewModelScope.launch {
            runCatching {
                // The full hold list is fetched and written to state before validation, so the
                // screen reflects the server even if publishing then fails.
                val latestHolds = repository.allHolds()
                updateHolds(latestHolds)
                val selection = latestHolds.filter { it.subOrderId in snapshot.selectedOfferIds }
                // A count mismatch means at least one selected id no longer appears among the
                // user's holds.
                if (selection.size != snapshot.selectedOfferIds.size) {
                    throw IllegalStateException(AppCopy.text("copy.exchange.publish.text.012"))
                }
                validatePublishSelection(selection)?.let { message ->
                    throw IllegalStateException(message)
                }
                val listingId = repository.publish(
                    offers = selection,
                    wants = snapshot.wants,
                    passwordEnabled = snapshot.privateListing,
                    allowMagicCard = snapshot.allowMagicCard,
                )
                // A password is fetched only for a private listing that returned an id; otherwise
                // the pair carries null.
                listingId to if (snapshot.privateListing && listingId != null) {
                    repository.listingDetail(listingId).accessPassword
                } else {
                    null
                }
            }
                .onSuccess { (listingId, password) ->
                    _state.value = _state.value.copy(
                        publishing = false,
                        published = true,
                        publishedListingId = listingId,
                        publishedPassword = password,
                    )
                }
                .onFailure { error ->
                    val message = error.toUserMessage()
                    // Holds are re-fetched after any failure; if that refresh also fails, the
                    // original message is wrapped in a combined text passed as error_message,
                    // otherwise it is shown alone.
                    val refreshError = runCatching { updateHolds(repository.allHolds()) }.exceptionOrNull()
                    _state.value = _state.value.copy(
                        publishing = false,
                        error = refreshError?.let {
                            AppCopy.text("copy.exchange.publish.text.001", "error_message" to message)
                        } ?: message,
                    )
                }
        }
    }

    private companion object {
        @Deprecated("Unused")
        const val GOODS_SEARCH_DEBOUNCE_MS = 350L

        @Deprecated("Unused")
        const val GOODS_PAGE_SIZE = 20
    }
}
