-- Saved cards: one row per card type and id; folder is NULL for cards outside any folder.
CREATE TABLE card (id TEXT, cardtype TEXT NOT NULL, lang TEXT, content TEXT, folder TEXT, PRIMARY KEY (cardtype, id));
-- Search history: one row per query, last_query is the time in milliseconds it was last run.
CREATE TABLE search_history (query TEXT PRIMARY KEY, last_query INTEGER);
