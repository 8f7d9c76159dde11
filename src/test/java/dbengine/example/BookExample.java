package dbengine.example;

import dbengine.dao.EntityDao;
import dbengine.dao.SqlDao;
import dbengine.util.EntityToTableUtil;
import dbengine.util.Page;

/**
 * 示例: creates t_book from Book, saves three books and prints the newest three.
 * Run it with: mvn -q test-compile exec:exec
 */
public class BookExample {

	public static void main(String[] args) {
		EntityToTableUtil.EntityToTable("main", "dbengine.example");
		EntityDao<Book> entityDao = new EntityDao<Book>();
		for (String title : new String[] { "围城", "边城", "活着" }) {
			Book book = new Book();
			book.setTitle(title);
			entityDao.saveEntity("main", book, false);
		}
		Page page = new Page();
		page.setPage(1);
		page.setPageRecord(3);
		new SqlDao<Book>().findPageByMysql("main", "select * from t_book order by id desc", true, Book.class, page, null);
		for (Object row : page.getRows()) {
			Book book = (Book) row;
			System.out.println(book.getId() + " " + book.getTitle());
		}
		System.out.println("page " + page.getPage() + " of " + page.getTotalPage() + ", " + page.getTotalRecord() + " books");
	}
}
