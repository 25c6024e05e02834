-- Stand-in for the app's content server: the comments database (es03001comments.sqlite),
-- built by server.py at its start (see comercial.sql for the functions it gives the SQL).

-- The version row ToolsDB.getVersion reads.
CREATE TABLE info (_id INTEGER PRIMARY KEY, version INTEGER, androidversion INTEGER, iosversion NUMERIC, date TEXT, updated TEXT);
INSERT INTO info VALUES (1, 1, 1, 1, ddate(0, '%Y-%m-%d'), ddate(0, '%Y-%m-%d'));

-- Comments by company (DBComments.getCommentsByCompanyId, newest date first).
CREATE TABLE comments (_id INTEGER PRIMARY KEY, companyid INTEGER, date TEXT, text TEXT, value INTEGER);
INSERT INTO comments VALUES (1, 1, ddate(-20, '%Y-%m-%d'), 'Muy buena comida y buen servicio.', 5);
INSERT INTO comments VALUES (2, 1, ddate(-3, '%Y-%m-%d'), 'El menú del día, recomendable.', 4);
INSERT INTO comments VALUES (3, 2, ddate(-7, '%Y-%m-%d'), 'Buen café, algo lento.', 3);
INSERT INTO comments VALUES (4, 8, ddate(-1, '%Y-%m-%d'), 'Atención rápida en urgencias.', 4);
