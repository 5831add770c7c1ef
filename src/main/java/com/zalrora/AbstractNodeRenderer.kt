package com.zalrora

/**
 * Base class of the node renderers.
 */
abstract class AbstractNodeRenderer<N, Row, Column> : NodeRenderer<N, Row, Column>
